/*
 * Room data access for WorkTag rows. insert writes one row inside its own transaction, and
 * getTagsForWorkSpecId reads the distinct tags for one work spec id. Both methods assert that the
 * caller is not in a suspending transaction before touching the database.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

public final class WorkTagDao_Impl implements WorkTagDao {
  public final RoomDatabase database;

  public final EntityInsertAdapter<WorkTag> insertionAdapterOfWorkTag;

  public WorkTagDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapterOfWorkTag = new EntityInsertAdapter<WorkTag>(database) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a row that would violate a table constraint is skipped instead of
        // failing the insert.
        return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SqlStatement statement, WorkTag value) {
        // Placeholders are 1-based and follow the column order in createQuery: 1 is tag and 2 is
        // work_spec_id. Null fields bind SQL NULL.
        if (value.tag == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.tag);
        }
        if (value.workSpecId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.workSpecId);
        }
      }
    };
  }

  @Override
  public void insert(final WorkTag workTag) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapterOfWorkTag.insert(workTag);
      // Without this call, the endTransaction in finally rolls the insert back.
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<String> getTagsForWorkSpecId(final String workSpecId) {
    final String _sql = "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?";
    final RoomQuery _statement = RoomQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (workSpecId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workSpecId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(database, _statement, false, null);
    try {
      // The list is sized to the cursor's row count, and each row's first column, the tag, becomes
      // one entry.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs in finally so the cursor is closed and the acquired statement released even if
      // reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}
