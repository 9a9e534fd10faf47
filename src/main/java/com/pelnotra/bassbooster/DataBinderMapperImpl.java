package com.pelnotra.bassbooster;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import unnamed.uc;

public class DataBinderMapperImpl extends uc {
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    // activity_bulk is the only layout mapped, to internal id 1; a() returns just the
    // base-adapters mapper.
    INTERNAL_LAYOUT_ID_LOOKUP.put(multiPlayback.musicplayer.R.layout.activity_bulk, 1);
  }

  @Override
  public List<uc> a() {
    ArrayList<uc> result = new ArrayList<uc>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
