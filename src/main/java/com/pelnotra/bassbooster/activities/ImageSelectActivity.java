/*
 * Lists the device's images in a grid, newest first, and lets the user pick one as the cover for
 * the item whose id comes in the starting intent. A CursorLoader queries MediaStore, and
 * onLoadFinished refills the shared images list and re-attaches the adapter. A tap saves and
 * updates the cover for selectId, posts an AdapterRefreshEvent on the default EventBus, and closes
 * the screen. readIntentExtras runs after initGrid starts the loader, but the ids are only read on
 * a tap, by which time they are set.
 */
package com.pelnotra.bassbooster.activities;

import unnamed.SystemBars;

import unnamed.AteKeyHelper;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;

import unnamed.AdapterRefreshEvent;
import unnamed.ImageItem;
import unnamed.ThemePreferences;
import org.greenrobot.eventbus.EventBus;
import unnamed.AlbumArtUtils;
import unnamed.ImageGridAdapter;

public class ImageSelectActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

  public List<ImageItem> images = new ArrayList<>();


  public GridView gridView;
  public ImageGridAdapter adapter;
  /**
   * Defaults that stay in place when the intent lacks the extra: 0 for the id and -1 for the
   * position.
   */
  public long selectId = 0;
  public int position = -1;
  public String artistId;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image_select);
    // The status and navigation bars take the primary colour and the navbar flag of the current
    // theme-engine key.
    SystemBars.setColor(this,
            ThemePreferences.getPrimaryColor(this, AteKeyHelper.getAteKey(this)),
            ThemePreferences.isApplyPrimaryNavbar(this, AteKeyHelper.getAteKey(this)));
    initGrid();
    readIntentExtras();
  }

  @Override
  public void onClick(View view) {
  }


  /**
   * 初始化 网格
   */
  private void initGrid() {
    gridView = (GridView) findViewById(R.id.gv_image_show);
    gridView.setOnItemClickListener(new ItemClickListener());
    adapter = new ImageGridAdapter(this, images);
    gridView.setAdapter(adapter.asListAdapter());
    // The loader's result arrives later in onLoadFinished; until then the adapter shows the empty
    // list.
    getLoaderManager().initLoader(1, null, this);
  }

  /**
   * 读取本地图片设置为列表项
   */
  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    //定义需要返回的字段
    String[] projection = new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATA};
    //指定排序
    String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
    //实例化一个Loader
    CursorLoader cursorLoader = new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
    return cursorLoader;
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    // The list is cleared first so that a redelivered cursor refills it rather than adding
    // duplicates.
    if (images != null && images.size() > 0) {
      images.clear();
    }
    //如果查询结果不为空
    if (data != null && data.moveToFirst()) {
      // moveToFirst lands on the first row, even on a redelivered cursor. A null or empty cursor leaves the
      // list empty, and the adapter still receives that empty list.
      int dataPathIndex = data.getColumnIndex(MediaStore.Images.Media.DATA);
      int date_addedIndex = data.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
      int _idIndex = data.getColumnIndex(MediaStore.Images.Media._ID);
      //循环加载结果
      do
      {
        ImageItem image = new ImageItem();
        String dataPath = data.getString(dataPathIndex);
        long date_added = data.getLong(date_addedIndex);
        image.setPath(dataPath);
        this.images.add(image);
      }while (data.moveToNext());
    }
    // The same list object is passed again and the adapter re-set on the grid before the change
    // notice.
    adapter.setData(images);
    gridView.setAdapter(adapter.asListAdapter());
    adapter.notifyDataSetChanged();

  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {

  }

  /**
   * The onItemClick parameter position indexes the tapped image, while the event carries the outer
   * field position taken from the intent.
   */
  public class ItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The path becomes the cover of selectId, which the cover lookups read. position indexes
      // images, the list the adapter shows.
      AlbumArtUtils.saveCover(getApplication(), getSelectId(ImageSelectActivity.this), ((ImageItem) getImageList(ImageSelectActivity.this).get(position)).getPath());
      AlbumArtUtils.updateCover(ImageSelectActivity.this, ((ImageItem) getImageList(ImageSelectActivity.this).get(position)).getPath(), getSelectId(ImageSelectActivity.this));

      AdapterRefreshEvent refreshEvent = new AdapterRefreshEvent(ImageSelectActivity.this.position, getSelectId(ImageSelectActivity.this), getArtistId(ImageSelectActivity.this));
      EventBus.getDefault().post(refreshEvent);
      finish();
    }

  }

  /**
   * These static accessors let ItemClickListener read the outer activity's fields.
   */
  public static long getSelectId(ImageSelectActivity activity) {
    return activity.selectId;
  }

  public static List getImageList(ImageSelectActivity activity) {
    return activity.images;
  }

  public static String getArtistId(ImageSelectActivity instance) {
    return instance.artistId;
  }

  /**
   * 初始化全局变量
   */
  private void readIntentExtras() {
    // The position extra is read under the key "postion" as spelled, so callers must use that key.
    // A missing artist id becomes an empty string so the event never carries null.
    selectId = getIntent().getLongExtra("selectId", selectId);
    position = getIntent().getIntExtra("postion", position);
    artistId = getIntent().getStringExtra("artistIdstr");
    if (artistId == null) {
      artistId = "";
    }
  }
}
