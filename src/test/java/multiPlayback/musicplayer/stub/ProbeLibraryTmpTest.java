package multiPlayback.musicplayer.stub;
import android.database.Cursor; import android.net.Uri; import android.provider.MediaStore;
import multiPlayback.musicplayer.testing.Library;
import org.junit.Test; import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner; import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class ProbeLibraryTmpTest {
  @Test public void probe() {
    new Library().song("One","Ann","A1",2).song("Two","Bob","B1",3).song("Three","Ann","A1",1).install();
    Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id","title","artist","album","album_id","artist_id","duration","track"}, "is_music=1 AND title != ''", null, "title_key");
    StringBuilder sb=new StringBuilder();
    while (c.moveToNext()) { for (int i=0;i<c.getColumnCount();i++) sb.append(c.getString(i)).append('|'); sb.append('\n'); }
    c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null, null);
    while (c.moveToNext()) { for (int i=0;i<c.getColumnCount();i++) sb.append(c.getColumnName(i)+"="+c.getString(i)).append('|'); sb.append('\n'); }
    c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Artists.Albums.getContentUri("external", 2), null, null, null, null);
    while (c.moveToNext()) { for (int i=0;i<c.getColumnCount();i++) sb.append(c.getColumnName(i)+"="+c.getString(i)).append('|'); sb.append('\n'); }
    System.out.println(sb);
    fail(sb.toString());
  }
}
