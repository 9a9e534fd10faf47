/*
 * Holds a list of TrackGroup objects and compares, hashes and queries by that list alone. The
 * constructor stores the result of zzfri.zzj on the given list, EMPTY is built from zzfri.zzl(),
 * and CREATOR comes from TrackGroupArrayBundler.FACTORY.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfri;

import java.util.List;

/**
 * 音轨组的不可变集合
 */
public final class TrackGroupArray {

    public static final TrackGroupArray EMPTY = new TrackGroupArray(zzfri.zzl());

    /**
     * Integer.toString(0, 36) evaluates to "0".
     */
    public static final String FIELD_INDEX = Integer.toString(0, 36);

    public final zzfri trackGroups;

    public static final Creator CREATOR = TrackGroupArrayBundler.FACTORY;

    public TrackGroupArray(List trackGroups) {
        this.trackGroups = zzfri.zzj(trackGroups);
    }

    /** 音轨组列表 */
    public final zzfri getTrackGroups() {
        return trackGroups;
    }

    /** 是否存在支持选择的给定类型的音轨组 */
    public final boolean containsType(int trackType) {
        // Returns true only when some group both supports selection and has the given type; an
        // empty array returns false.
        for (int i = 0; i < trackGroups.size(); i++) {
            TrackGroup trackGroup = (TrackGroup) trackGroups.get(i);
            if (trackGroup.isSelectionSupported() && trackGroup.getType() == trackType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || TrackGroupArray.class != obj.getClass()) {
            return false;
        }
        TrackGroupArray other = (TrackGroupArray) obj;
        // Equality rests on the stored list alone, matching hashCode below.
        return this.trackGroups.equals(other.trackGroups);
    }

    @Override
    public final int hashCode() {
        return this.trackGroups.hashCode();
    }
}
