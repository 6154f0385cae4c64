/*
 * Persists widgets and the rows that hang off them (components, widget actions, object data and
 * object values) through androidx.room, and reads them back as WidgetContent bundles. Most widget
 * reads follow one fixed path: run the widget query, walk the cursor once to register each widget
 * id in four LongSparseArrays, run one IN query per child table to fill those lists, then rewind
 * and build one WidgetContent per row with its four lists attached. Writes go through three pooled
 * single-statement updates or deletes and three upsert adapters, each wrapped in its own
 * transaction. Results are exposed as Flow (re-run when watched tables change), RxJava Maybe or
 * Single (re-run per subscription), or suspend functions that take a Continuation. All methods
 * share the one RoomDatabase, the one converter instance and the pooled statements built in the
 * constructor.
 */
package app.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Action;
import app.model.ClickState;
import app.model.CluObjectData;
import app.model.CluObjectValue;
import app.model.Component;
import app.model.ComponentState;
import app.model.FavouriteWidget;
import app.model.ParamKind;
import app.model.Range;
import app.model.ReferenceType;
import app.model.StateKind;
import app.model.ThemeColor;
import app.model.UnitType;
import app.model.Widget;
import app.model.WidgetAction;
import app.model.WidgetBackground;
import app.model.WidgetContent;

import app.widget4.WidgetType;
import app.widget4.WidgetType2;

import com.velretec.mygrenton.model.oregano.local.socket.dto.rpc.RpcParamType;

import converters.ProtocolConverters;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements WidgetDao by building SQL by hand and mapping cursor columns to model objects. Stored
 * column order, bind indexes and the fixed cursor positions in the relation fetchers all depend on
 * one another, so a schema change has to be applied to every matching insert, update, select and
 * constructor call in this class.
 */
public final class WidgetDaoImpl implements WidgetDao {
  /**
   * One converter instance turns enum-like model values into the text stored in the database and
   * back again. Each write-side method (toSceneResolverName, toComponentTypeName, toThemeName,
   * toIndicationName, toUnitName, toReferenceTypeName, toTriggerName) has a parse method used by
   * the readers; if one side changes without the other, stored rows stop reading back as the same
   * value.
   */
  private final ProtocolConverters __converters = new ProtocolConverters();

  /**
   * Every query, transaction and pooled statement in this class runs against this database.
   */
  private final RoomDatabase __db;

  /**
   * Builds the pooled statements and upsert adapters once, so each call reuses them and only binds
   * new arguments.
   */
  public WidgetDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Deletes one widget row by id, the single placeholder being the id; fetchPage is the only
    // caller.
    this.__deletePage_IdAdapter = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Affects only the widget table; any child rows that refer to the widget are not touched
        // by this statement.
        final String _query = "DELETE FROM widget WHERE id = ?";
        return _query;
      }
    };
    // Sets the favourite flag of one widget; setPageSelected binds the flag as 0 or 1 at index 1
    // and the widget id at index 2.
    this.__updateFavourite_IsFavouriteAndWidgetIdAdapter = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE widget SET isFavourite = ? WHERE id = ?";
        return _query;
      }
    };
    // Sets the visibility flag of one widget, with the same two-argument layout as the favourite
    // update; setPageVisible is the caller.
    this.__updateInvisiblePage_IsVisibleAndWidgetIdAdapter = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE widget SET isVisible = ? WHERE id = ?";
        return _query;
      }
    };
    // Upsert for Widget: the library tries the insert half first and, when the insert fails on a
    // uniqueness conflict, runs the update half for the same entity, so one call either adds a row
    // or overwrites the existing one.
    this.__upsertAdapterOfWidget = new EntityUpsertionAdapter<Widget>(new EntityInsertionAdapter<Widget>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next row id; for example
        // an entity with id 0 gets a fresh id, while one with id 42 is stored under 42 or, if 42
        // exists, falls through to the update.
        return "INSERT INTO `Widget` (`id`,`pageId`,`number`,`type`,`isFavourite`,`label`,`icon`,`iconVisible`,`isLocked`,`isLockedLeft`,`isLockedRight`,`externalId`,`isVisible`,`favouriteNumber`,`definedByUser`,`name`,`color`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final Widget entity) {
        // Bind indexes 1 to 17 follow the column list of the insert exactly; inserting or
        // reordering a column means renumbering every bind after it.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getPageId());
        statement.bindLong(3, entity.getNumber());
        // The widget type is stored as text from toSceneResolverName; every reader turns it back
        // with parseSceneResolver, and observeItemsByIds compares against the same text.
        final String _tmp = __converters.toSceneResolverName(entity.getType());
        statement.bindString(4, _tmp);
        // Booleans are stored as 1 or 0; readers treat any non-zero integer as true.
        final int _tmp_1 = entity.isFavourite() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        // Label, icon and externalId may be null and are stored as SQL NULL; readers map NULL back
        // to null.
        if (entity.getLabel() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getLabel());
        }
        if (entity.getIcon() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getIcon());
        }
        final int _tmp_2 = entity.getIconVisible() ? 1 : 0;
        statement.bindLong(8, _tmp_2);
        final int _tmp_3 = entity.isLocked() ? 1 : 0;
        statement.bindLong(9, _tmp_3);
        final int _tmp_4 = entity.isLockedLeft() ? 1 : 0;
        statement.bindLong(10, _tmp_4);
        final int _tmp_5 = entity.isLockedRight() ? 1 : 0;
        statement.bindLong(11, _tmp_5);
        if (entity.getExternalId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getExternalId());
        }
        final int _tmp_6 = entity.isVisible() ? 1 : 0;
        statement.bindLong(13, _tmp_6);
        // favouriteNumber is the sort key for the favourite lists returned by observePage and the
        // two observeItemsByIds flows.
        statement.bindLong(14, entity.getFavouriteNumber());
        final int _tmp_7 = entity.getDefinedByUser() ? 1 : 0;
        statement.bindLong(15, _tmp_7);
        // The background is spread over two columns, name at 16 and colour at 17; a null
        // background stores NULL in both, and the readers rebuild a null background only when both
        // are NULL.
        final WidgetBackground _tmpBackground = entity.getBackground();
        if (_tmpBackground != null) {
          // Name and converted colour are bound with bindString, which rejects null, so a non-null
          // background needs a non-null name and a colour the converter can name.
          statement.bindString(16, _tmpBackground.getName());
          final String _tmp_8 = __converters.toThemeName(_tmpBackground.getColor());
          statement.bindString(17, _tmp_8);
        } else {
          statement.bindNull(16);
          statement.bindNull(17);
        }
      }
    }, new EntityDeletionOrUpdateAdapter<Widget>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Same seventeen columns as the insert, plus the id again in the WHERE clause at index 18,
        // so the row found is the one whose id matches the entity.
        return "UPDATE `Widget` SET `id` = ?,`pageId` = ?,`number` = ?,`type` = ?,`isFavourite` = ?,`label` = ?,`icon` = ?,`iconVisible` = ?,`isLocked` = ?,`isLockedLeft` = ?,`isLockedRight` = ?,`externalId` = ?,`isVisible` = ?,`favouriteNumber` = ?,`definedByUser` = ?,`name` = ?,`color` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final Widget entity) {
        // The update half binds the same values in the same order as the insert half; the two
        // blocks must be kept in step.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getPageId());
        statement.bindLong(3, entity.getNumber());
        final String _tmp = __converters.toSceneResolverName(entity.getType());
        statement.bindString(4, _tmp);
        final int _tmp_1 = entity.isFavourite() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        if (entity.getLabel() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getLabel());
        }
        if (entity.getIcon() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getIcon());
        }
        final int _tmp_2 = entity.getIconVisible() ? 1 : 0;
        statement.bindLong(8, _tmp_2);
        final int _tmp_3 = entity.isLocked() ? 1 : 0;
        statement.bindLong(9, _tmp_3);
        final int _tmp_4 = entity.isLockedLeft() ? 1 : 0;
        statement.bindLong(10, _tmp_4);
        final int _tmp_5 = entity.isLockedRight() ? 1 : 0;
        statement.bindLong(11, _tmp_5);
        if (entity.getExternalId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getExternalId());
        }
        final int _tmp_6 = entity.isVisible() ? 1 : 0;
        statement.bindLong(13, _tmp_6);
        statement.bindLong(14, entity.getFavouriteNumber());
        final int _tmp_7 = entity.getDefinedByUser() ? 1 : 0;
        statement.bindLong(15, _tmp_7);
        final WidgetBackground _tmpBackground = entity.getBackground();
        if (_tmpBackground != null) {
          statement.bindString(16, _tmpBackground.getName());
          final String _tmp_8 = __converters.toThemeName(_tmpBackground.getColor());
          statement.bindString(17, _tmp_8);
        } else {
          statement.bindNull(16);
          statement.bindNull(17);
        }
        // Index 18 is the WHERE id; binding the same id at 1 and 18 leaves the primary key
        // unchanged.
        statement.bindLong(18, entity.getId());
      }
    });
    // Upsert for Component, with the same insert-then-update-on-conflict behaviour as the widget
    // adapter.
    this.__upsertAdapterOfComponent = new EntityUpsertionAdapter<Component>(new EntityInsertionAdapter<Component>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Twenty columns: 1 to 12 are the component's own fields, 13 to 18 hold the embedded state
        // and 19 to 20 the embedded range; id 0 again becomes NULL through nullif.
        return "INSERT INTO `Component` (`id`,`widgetId`,`rowId`,`type`,`label`,`image`,`onIndication`,`offIndication`,`imageColor`,`indication`,`unit`,`value`,`callType`,`cluId`,`objectName`,`index`,`objectId`,`featureId`,`min`,`max`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final Component entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getWidgetId());
        statement.bindLong(3, entity.getRowId());
        // The component type has its own converter pair, toComponentTypeName here and
        // parseComponentType in the readers, separate from the widget type pair.
        final String _tmp = __converters.toComponentTypeName(entity.getType());
        statement.bindString(4, _tmp);
        if (entity.getLabel() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLabel());
        }
        if (entity.getImage() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getImage());
        }
        if (entity.getOnIndication() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getOnIndication());
        }
        if (entity.getOffIndication() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getOffIndication());
        }
        // Image colour, indication and unit are always bound as text through bindString, so the
        // converters must return non-null names for every value the model allows.
        final String _tmp_1 = __converters.toThemeName(entity.getImageColor());
        statement.bindString(9, _tmp_1);
        final String _tmp_2 = __converters.toIndicationName(entity.getIndication());
        statement.bindString(10, _tmp_2);
        final String _tmp_3 = __converters.toUnitName(entity.getUnit());
        statement.bindString(11, _tmp_3);
        // Value is optional and stored as NULL when absent.
        if (entity.getValue() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getValue());
        }
        // The embedded state is null or fills all six state columns; a null state stores NULL in
        // all six, which is the exact pattern the readers test for to rebuild a null state.
        final ComponentState _tmpState = entity.getState();
        if (_tmpState != null) {
          // callType, objectName and index are bound with bindString, so a state object must carry
          // non-null values for them; cluId, objectId and featureId may be null.
          final String _tmp_4 = __converters.toReferenceTypeName(_tmpState.getCallType());
          statement.bindString(13, _tmp_4);
          if (_tmpState.getCluId() == null) {
            statement.bindNull(14);
          } else {
            statement.bindLong(14, _tmpState.getCluId());
          }
          statement.bindString(15, _tmpState.getObjectName());
          statement.bindString(16, _tmpState.getIndex());
          if (_tmpState.getObjectId() == null) {
            statement.bindNull(17);
          } else {
            statement.bindString(17, _tmpState.getObjectId());
          }
          if (_tmpState.getFeatureId() == null) {
            statement.bindNull(18);
          } else {
            statement.bindString(18, _tmpState.getFeatureId());
          }
        } else {
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
          statement.bindNull(16);
          statement.bindNull(17);
          statement.bindNull(18);
        }
        // The range is stored as two doubles; a null range stores NULL in both, and the readers
        // rebuild a null range only when both are NULL.
        final Range _tmpRange = entity.getRange();
        if (_tmpRange != null) {
          statement.bindDouble(19, _tmpRange.getMin());
          statement.bindDouble(20, _tmpRange.getMax());
        } else {
          statement.bindNull(19);
          statement.bindNull(20);
        }
      }
    }, new EntityDeletionOrUpdateAdapter<Component>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Update half for Component: the same twenty columns followed by the id in the WHERE
        // clause.
        return "UPDATE `Component` SET `id` = ?,`widgetId` = ?,`rowId` = ?,`type` = ?,`label` = ?,`image` = ?,`onIndication` = ?,`offIndication` = ?,`imageColor` = ?,`indication` = ?,`unit` = ?,`value` = ?,`callType` = ?,`cluId` = ?,`objectName` = ?,`index` = ?,`objectId` = ?,`featureId` = ?,`min` = ?,`max` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final Component entity) {
        // Must mirror the insert binding above index for index; only the final WHERE id binding is
        // extra.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getWidgetId());
        statement.bindLong(3, entity.getRowId());
        final String _tmp = __converters.toComponentTypeName(entity.getType());
        statement.bindString(4, _tmp);
        if (entity.getLabel() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLabel());
        }
        if (entity.getImage() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getImage());
        }
        if (entity.getOnIndication() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getOnIndication());
        }
        if (entity.getOffIndication() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getOffIndication());
        }
        final String _tmp_1 = __converters.toThemeName(entity.getImageColor());
        statement.bindString(9, _tmp_1);
        final String _tmp_2 = __converters.toIndicationName(entity.getIndication());
        statement.bindString(10, _tmp_2);
        final String _tmp_3 = __converters.toUnitName(entity.getUnit());
        statement.bindString(11, _tmp_3);
        if (entity.getValue() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getValue());
        }
        final ComponentState _tmpState = entity.getState();
        if (_tmpState != null) {
          final String _tmp_4 = __converters.toReferenceTypeName(_tmpState.getCallType());
          statement.bindString(13, _tmp_4);
          if (_tmpState.getCluId() == null) {
            statement.bindNull(14);
          } else {
            statement.bindLong(14, _tmpState.getCluId());
          }
          statement.bindString(15, _tmpState.getObjectName());
          statement.bindString(16, _tmpState.getIndex());
          if (_tmpState.getObjectId() == null) {
            statement.bindNull(17);
          } else {
            statement.bindString(17, _tmpState.getObjectId());
          }
          if (_tmpState.getFeatureId() == null) {
            statement.bindNull(18);
          } else {
            statement.bindString(18, _tmpState.getFeatureId());
          }
        } else {
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
          statement.bindNull(16);
          statement.bindNull(17);
          statement.bindNull(18);
        }
        final Range _tmpRange = entity.getRange();
        if (_tmpRange != null) {
          statement.bindDouble(19, _tmpRange.getMin());
          statement.bindDouble(20, _tmpRange.getMax());
        } else {
          statement.bindNull(19);
          statement.bindNull(20);
        }
        // Index 21 is the WHERE id.
        statement.bindLong(21, entity.getId());
      }
    });
    // Upsert for CluObjectValue rows; savePages is its only caller.
    this.__upsertValueCluObjectValue = new EntityUpsertionAdapter<CluObjectValue>(new EntityInsertionAdapter<CluObjectValue>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Five columns; id 0 becomes NULL so SQLite picks a new id.
        return "INSERT INTO `CluObjectValue` (`id`,`widgetId`,`cluId`,`textValue`,`numberValue`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final CluObjectValue entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getWidgetId());
        // cluId is a nullable Long and is stored as NULL when absent.
        if (entity.getCluId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getCluId());
        }
        // textValue goes through bindString, so it must not be null.
        statement.bindString(4, entity.getTextValue());
        // numberValue is a float widened to double for binding; the reader turns it back into a
        // float with getFloat, so the stored value round-trips unchanged.
        statement.bindDouble(5, entity.getNumberValue());
      }
    }, new EntityDeletionOrUpdateAdapter<CluObjectValue>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Update half: the same five columns plus the WHERE id.
        return "UPDATE `CluObjectValue` SET `id` = ?,`widgetId` = ?,`cluId` = ?,`textValue` = ?,`numberValue` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final CluObjectValue entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getWidgetId());
        if (entity.getCluId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getCluId());
        }
        statement.bindString(4, entity.getTextValue());
        statement.bindDouble(5, entity.getNumberValue());
        // Index 6 is the WHERE id, matching the id bound at index 1.
        statement.bindLong(6, entity.getId());
      }
    });
  }

  /**
   * Pooled statement that deletes one widget by id.
   */
  private final SharedSQLiteStatement __deletePage_IdAdapter;

  /**
   * Pooled statement that sets isFavourite for one widget.
   */
  private final SharedSQLiteStatement __updateFavourite_IsFavouriteAndWidgetIdAdapter;

  /**
   * Pooled statement that sets isVisible for one widget.
   */
  private final SharedSQLiteStatement __updateInvisiblePage_IsVisibleAndWidgetIdAdapter;

  /**
   * Insert-or-update adapter for widgets, used by insertPageEntity.
   */
  private final EntityUpsertionAdapter<Widget> __upsertAdapterOfWidget;

  /**
   * Insert-or-update adapter for components, used by saveItems.
   */
  private final EntityUpsertionAdapter<Component> __upsertAdapterOfComponent;

  /**
   * Insert-or-update adapter for object values, used by savePages.
   */
  private final EntityUpsertionAdapter<CluObjectValue> __upsertValueCluObjectValue;

  /**
   * Fills the caller's Component lists. The map must already hold one list per widget id; each
   * component row whose widgetId is a key is appended to that key's list, and nothing is returned.
   */
  private void __fetchRelationshipComponentAscomVelretecMygrentonEntityComponent(
      @NonNull final LongSparseArray<ArrayList<Component>> _map) {
    // An empty map means no widgets, so no query is built, which also avoids producing an empty IN
    // list.
    if (_map.isEmpty()) {
      return;
    }
    // Too many keys for one statement: fetch in batches
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // The helper passes sub-maps no larger than the bind limit back into this method; each value
      // is still the caller's own list, so rows found in any batch land where the caller reads
      // them.
      RelationUtil.recursiveFetchLongSparseArray(_map, true, (map) -> {
        __fetchRelationshipComponentAscomVelretecMygrentonEntityComponent(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The explicit column list fixes the cursor positions hard-coded below; changing this list
    // means renumbering those constants.
    _stringBuilder.append("SELECT `id`,`widgetId`,`rowId`,`type`,`label`,`image`,`onIndication`,`offIndication`,`imageColor`,`indication`,`unit`,`value`,`callType`,`cluId`,`objectName`,`index`,`objectId`,`featureId`,`min`,`max` FROM `Component` WHERE `widgetId` IN (");
    final int _inputSize = _map.size();
    // Adds one placeholder per key, for example three widget ids give "?,?,?" and the final SQL
    // ends in "IN (?,?,?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One argument per widget id and no others.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // LongSparseArray keeps keys sorted, so ids are bound in ascending order; order does not
    // affect an IN match.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // Plain one-pass read with no cancellation signal; the caller already holds any transaction it
    // needs.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Looks up the widgetId column by name; if it is missing (-1), the method returns at once
      // and every list stays empty, and the cursor is still closed by the finally block.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "widgetId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions that match the SELECT order above: 0 is id, 1 widgetId, and so on up to 19
      // for max.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfWidgetId = 1;
      final int _cursorIndexOfRowId = 2;
      final int _cursorIndexOfType = 3;
      final int _cursorIndexOfLabel = 4;
      final int _cursorIndexOfImage = 5;
      final int _cursorIndexOfOnIndication = 6;
      final int _cursorIndexOfOffIndication = 7;
      final int _cursorIndexOfImageColor = 8;
      final int _cursorIndexOfIndication = 9;
      final int _cursorIndexOfUnit = 10;
      final int _cursorIndexOfValue = 11;
      final int _cursorIndexOfCallType = 12;
      final int _cursorIndexOfCluId = 13;
      final int _cursorIndexOfObjectName = 14;
      final int _cursorIndexOfIndex = 15;
      final int _cursorIndexOfObjectId = 16;
      final int _cursorIndexOfFeatureId = 17;
      final int _cursorIndexOfMin = 18;
      final int _cursorIndexOfMax = 19;
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Only rows whose widgetId was registered by the caller are kept; a null list means the
        // row belongs to a widget outside this request and is skipped.
        final ArrayList<Component> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final Component _item_1;
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final long _tmpWidgetId;
          _tmpWidgetId = _cursor.getLong(_cursorIndexOfWidgetId);
          final int _tmpRowId;
          _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
          final ComponentState _tmpState;
          // State becomes null only when all six state columns are NULL; if any one is set, a
          // ComponentState is built and the NULL columns are passed through as null, so a row with
          // only cluId = 7 yields a state whose callType is parsed from null.
          if (_cursor.isNull(_cursorIndexOfCallType) && _cursor.isNull(_cursorIndexOfCluId) && _cursor.isNull(_cursorIndexOfObjectName) && _cursor.isNull(_cursorIndexOfIndex) && _cursor.isNull(_cursorIndexOfObjectId) && _cursor.isNull(_cursorIndexOfFeatureId)) {
            _tmpState = null;
          } else {
            final ReferenceType _tmpCallType;
            final String _tmpCallTypeName;
            _tmpCallTypeName = _cursor.getString(_cursorIndexOfCallType);
            // parseReferenceType receives whatever text is stored, including null when callType is
            // NULL but another state column is set.
            _tmpCallType = __converters.parseReferenceType(_tmpCallTypeName);
            final Long _tmpCluId;
            if (_cursor.isNull(_cursorIndexOfCluId)) {
              _tmpCluId = null;
            } else {
              // cluId keeps NULL as a null Long rather than reading it as 0.
              _tmpCluId = _cursor.getLong(_cursorIndexOfCluId);
            }
            final String _tmpObjectName;
            // objectName and index are read without a NULL check; on Android getString returns
            // null for a NULL cell.
            _tmpObjectName = _cursor.getString(_cursorIndexOfObjectName);
            final String _tmpIndex;
            _tmpIndex = _cursor.getString(_cursorIndexOfIndex);
            final String _tmpObjectId;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmpObjectId = null;
            } else {
              _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
            }
            final String _tmpFeatureId;
            if (_cursor.isNull(_cursorIndexOfFeatureId)) {
              _tmpFeatureId = null;
            } else {
              _tmpFeatureId = _cursor.getString(_cursorIndexOfFeatureId);
            }
            _tmpState = new ComponentState(_tmpCallType,_tmpCluId,_tmpObjectName,_tmpIndex,_tmpObjectId,_tmpFeatureId);
          }
          final Range _tmpRange;
          // Range becomes null only when both bounds are NULL; getFloat reads a lone NULL as 0, so
          // min 5 with max NULL gives Range(5, 0).
          if (_cursor.isNull(_cursorIndexOfMin) && _cursor.isNull(_cursorIndexOfMax)) {
            _tmpRange = null;
          } else {
            final float _tmpMin;
            _tmpMin = _cursor.getFloat(_cursorIndexOfMin);
            final float _tmpMax;
            _tmpMax = _cursor.getFloat(_cursorIndexOfMax);
            _tmpRange = new Range(_tmpMin,_tmpMax);
          }
          final WidgetType _tmpType;
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfType);
          // Component types use parseComponentType, the inverse of toComponentTypeName in the
          // upsert adapter.
          _tmpType = __converters.parseComponentType(_tmp_1);
          final String _tmpLabel;
          if (_cursor.isNull(_cursorIndexOfLabel)) {
            _tmpLabel = null;
          } else {
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
          }
          final String _tmpImage;
          if (_cursor.isNull(_cursorIndexOfImage)) {
            _tmpImage = null;
          } else {
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
          }
          final String _tmpOnIndication;
          if (_cursor.isNull(_cursorIndexOfOnIndication)) {
            _tmpOnIndication = null;
          } else {
            _tmpOnIndication = _cursor.getString(_cursorIndexOfOnIndication);
          }
          final String _tmpOffIndication;
          if (_cursor.isNull(_cursorIndexOfOffIndication)) {
            _tmpOffIndication = null;
          } else {
            _tmpOffIndication = _cursor.getString(_cursorIndexOfOffIndication);
          }
          final ThemeColor _tmpImageColor;
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfImageColor);
          // imageColor, indication and unit are read without a NULL check and passed straight to
          // their parse methods.
          _tmpImageColor = __converters.parseTheme(_tmp_2);
          final StateKind _tmpIndication;
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfIndication);
          _tmpIndication = __converters.parseIndication(_tmp_3);
          final UnitType _tmpUnit;
          final String _tmp_4;
          _tmp_4 = _cursor.getString(_cursorIndexOfUnit);
          _tmpUnit = __converters.parseUnit(_tmp_4);
          final String _tmpValue;
          if (_cursor.isNull(_cursorIndexOfValue)) {
            _tmpValue = null;
          } else {
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
          }
          // Constructor order differs from column order: state comes right after rowId and range
          // after imageColor, so keep arguments matched by meaning, not by position in the SELECT.
          _item_1 = new Component(_tmpId,_tmpWidgetId,_tmpRowId,_tmpState,_tmpType,_tmpLabel,_tmpImage,_tmpOnIndication,_tmpOffIndication,_tmpImageColor,_tmpRange,_tmpIndication,_tmpUnit,_tmpValue);
          // Appends into the list object the caller registered, which is how the results reach the
          // caller without a return value.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Runs on every exit, including the early return when the widgetId column is missing.
      _cursor.close();
    }
  }

  /**
   * Fills the caller's WidgetAction lists with the same contract as the Component fetcher: lists
   * pre-registered per widget id, rows appended to the list of their widgetId.
   */
  private void __fetchRelationshipCluActionAscomVelretecMygrentonEntityWidgetAction(
      @NonNull final LongSparseArray<ArrayList<WidgetAction>> _map) {
    // An empty map skips the query entirely.
    if (_map.isEmpty()) {
      return;
    }
    // Too many keys for one statement: fetch in batches
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Oversized maps are split and each part comes back through this method; appended rows still
      // reach the caller's lists.
      RelationUtil.recursiveFetchLongSparseArray(_map, true, (map) -> {
        __fetchRelationshipCluActionAscomVelretecMygrentonEntityWidgetAction(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Fourteen explicit columns, matching the fixed positions 0 to 13 used below.
    _stringBuilder.append("SELECT `id`,`widgetId`,`componentId`,`cluId`,`callType`,`event`,`objectName`,`index`,`value`,`methodId`,`paramId`,`paramType`,`featureId`,`objectId` FROM `WidgetAction` WHERE `widgetId` IN (");
    final int _inputSize = _map.size();
    // One placeholder per registered widget id.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // A missing widgetId column ends the method with every list left empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "widgetId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfWidgetId = 1;
      final int _cursorIndexOfComponentId = 2;
      final int _cursorIndexOfCluId = 3;
      final int _cursorIndexOfCallType = 4;
      final int _cursorIndexOfEvent = 5;
      final int _cursorIndexOfObjectName = 6;
      final int _cursorIndexOfIndex = 7;
      final int _cursorIndexOfValue = 8;
      final int _cursorIndexOfMethodId = 9;
      final int _cursorIndexOfParamId = 10;
      final int _cursorIndexOfParamType = 11;
      final int _cursorIndexOfFeatureId = 12;
      final int _cursorIndexOfObjectId = 13;
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Skips rows whose widgetId has no registered list.
        final ArrayList<WidgetAction> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final WidgetAction _item_1;
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final long _tmpWidgetId;
          _tmpWidgetId = _cursor.getLong(_cursorIndexOfWidgetId);
          final long _tmpComponentId;
          _tmpComponentId = _cursor.getLong(_cursorIndexOfComponentId);
          final Long _tmpCluId;
          // cluId stays null when the cell is NULL instead of becoming 0.
          if (_cursor.isNull(_cursorIndexOfCluId)) {
            _tmpCluId = null;
          } else {
            _tmpCluId = _cursor.getLong(_cursorIndexOfCluId);
          }
          final ParamKind _tmpCallType;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfCallType);
          // callType and event are parsed with parseCallType and parseTrigger; updateItemState
          // writes its filter with toTriggerName, so trigger text must round-trip through that
          // pair.
          _tmpCallType = __converters.parseCallType(_tmp);
          final ClickState _tmpEvent;
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfEvent);
          _tmpEvent = __converters.parseTrigger(_tmp_1);
          final String _tmpObjectName;
          // objectName is read without a NULL check; getString returns null for a NULL cell.
          _tmpObjectName = _cursor.getString(_cursorIndexOfObjectName);
          final String _tmpIndex;
          if (_cursor.isNull(_cursorIndexOfIndex)) {
            _tmpIndex = null;
          } else {
            _tmpIndex = _cursor.getString(_cursorIndexOfIndex);
          }
          final String _tmpValue;
          if (_cursor.isNull(_cursorIndexOfValue)) {
            _tmpValue = null;
          } else {
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
          }
          final String _tmpMethodId;
          if (_cursor.isNull(_cursorIndexOfMethodId)) {
            _tmpMethodId = null;
          } else {
            _tmpMethodId = _cursor.getString(_cursorIndexOfMethodId);
          }
          final String _tmpParamId;
          if (_cursor.isNull(_cursorIndexOfParamId)) {
            _tmpParamId = null;
          } else {
            _tmpParamId = _cursor.getString(_cursorIndexOfParamId);
          }
          final RpcParamType _tmpParamType;
          final String _tmp_2;
          // paramType may be NULL, in which case null is what findRpcParamType receives.
          if (_cursor.isNull(_cursorIndexOfParamType)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfParamType);
          }
          _tmpParamType = __converters.findRpcParamType(_tmp_2);
          final String _tmpFeatureId;
          if (_cursor.isNull(_cursorIndexOfFeatureId)) {
            _tmpFeatureId = null;
          } else {
            _tmpFeatureId = _cursor.getString(_cursorIndexOfFeatureId);
          }
          final String _tmpObjectId;
          if (_cursor.isNull(_cursorIndexOfObjectId)) {
            _tmpObjectId = null;
          } else {
            _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
          }
          // Here the constructor arguments follow the SELECT column order one for one.
          _item_1 = new WidgetAction(_tmpId,_tmpWidgetId,_tmpComponentId,_tmpCluId,_tmpCallType,_tmpEvent,_tmpObjectName,_tmpIndex,_tmpValue,_tmpMethodId,_tmpParamId,_tmpParamType,_tmpFeatureId,_tmpObjectId);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closes the cursor on every path out of the try block.
      _cursor.close();
    }
  }

  /**
   * Fills the caller's CluObjectData lists with the same per-widget-id contract as the other
   * relation fetchers.
   */
  private void __fetchRelationshipCluObjectDataAscomVelretecMygrentonEntityCluObjectData(
      @NonNull final LongSparseArray<ArrayList<CluObjectData>> _map) {
    // Nothing to fetch for an empty map.
    if (_map.isEmpty()) {
      return;
    }
    // Too many keys for one statement: fetch in batches
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Batched fetch for maps above the bind limit, each batch filling the caller's lists.
      RelationUtil.recursiveFetchLongSparseArray(_map, true, (map) -> {
        __fetchRelationshipCluObjectDataAscomVelretecMygrentonEntityCluObjectData(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Ten explicit columns, matching positions 0 to 9 below.
    _stringBuilder.append("SELECT `id`,`widgetId`,`callType`,`cluId`,`objectName`,`index`,`valueName`,`currentValue`,`objectId`,`featureId` FROM `CluObjectData` WHERE `widgetId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Returns early, lists untouched, if the widgetId column cannot be found.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "widgetId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfWidgetId = 1;
      final int _cursorIndexOfCallType = 2;
      final int _cursorIndexOfCluId = 3;
      final int _cursorIndexOfObjectName = 4;
      final int _cursorIndexOfIndex = 5;
      final int _cursorIndexOfValueName = 6;
      final int _cursorIndexOfCurrentValue = 7;
      final int _cursorIndexOfObjectId = 8;
      final int _cursorIndexOfFeatureId = 9;
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Rows for unregistered widget ids are ignored.
        final ArrayList<CluObjectData> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final CluObjectData _item_1;
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final long _tmpWidgetId;
          _tmpWidgetId = _cursor.getLong(_cursorIndexOfWidgetId);
          final ReferenceType _tmpCallType;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfCallType);
          // callType here is parsed as a ReferenceType, the same converter the component state
          // uses, not the ParamKind parser used for actions.
          _tmpCallType = __converters.parseReferenceType(_tmp);
          final Long _tmpCluId;
          if (_cursor.isNull(_cursorIndexOfCluId)) {
            _tmpCluId = null;
          } else {
            _tmpCluId = _cursor.getLong(_cursorIndexOfCluId);
          }
          final String _tmpObjectName;
          // objectName, index, currentValue and objectId are read without NULL checks; each yields
          // null from getString if the cell is NULL.
          _tmpObjectName = _cursor.getString(_cursorIndexOfObjectName);
          final String _tmpIndex;
          _tmpIndex = _cursor.getString(_cursorIndexOfIndex);
          final String _tmpValueName;
          if (_cursor.isNull(_cursorIndexOfValueName)) {
            _tmpValueName = null;
          } else {
            _tmpValueName = _cursor.getString(_cursorIndexOfValueName);
          }
          final String _tmpCurrentValue;
          _tmpCurrentValue = _cursor.getString(_cursorIndexOfCurrentValue);
          final String _tmpObjectId;
          _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
          final String _tmpFeatureId;
          if (_cursor.isNull(_cursorIndexOfFeatureId)) {
            _tmpFeatureId = null;
          } else {
            _tmpFeatureId = _cursor.getString(_cursorIndexOfFeatureId);
          }
          // Constructor order matches the SELECT order.
          _item_1 = new CluObjectData(_tmpId,_tmpWidgetId,_tmpCallType,_tmpCluId,_tmpObjectName,_tmpIndex,_tmpValueName,_tmpCurrentValue,_tmpObjectId,_tmpFeatureId);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closes the cursor on every exit path.
      _cursor.close();
    }
  }

  /**
   * Fills the caller's CluObjectValue lists, one list per registered widget id.
   */
  private void __fetchRelationshipCluObjectValueAscomVelretecMygrentonEntityCluObjectValue(
      @NonNull final LongSparseArray<ArrayList<CluObjectValue>> _map) {
    // No query for an empty map.
    if (_map.isEmpty()) {
      return;
    }
    // Too many keys for one statement: fetch in batches
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Splits oversized maps into batches that each fill the caller's lists.
      RelationUtil.recursiveFetchLongSparseArray(_map, true, (map) -> {
        __fetchRelationshipCluObjectValueAscomVelretecMygrentonEntityCluObjectValue(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Five explicit columns, positions 0 to 4 below.
    _stringBuilder.append("SELECT `id`,`widgetId`,`cluId`,`textValue`,`numberValue` FROM `CluObjectValue` WHERE `widgetId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Stops with the lists left empty if widgetId is absent from the cursor.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "widgetId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfWidgetId = 1;
      final int _cursorIndexOfCluId = 2;
      final int _cursorIndexOfTextValue = 3;
      final int _cursorIndexOfNumberValue = 4;
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Only rows whose widgetId was registered are collected.
        final ArrayList<CluObjectValue> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final CluObjectValue _item_1;
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final long _tmpWidgetId;
          _tmpWidgetId = _cursor.getLong(_cursorIndexOfWidgetId);
          final Long _tmpCluId;
          if (_cursor.isNull(_cursorIndexOfCluId)) {
            _tmpCluId = null;
          } else {
            _tmpCluId = _cursor.getLong(_cursorIndexOfCluId);
          }
          final String _tmpTextValue;
          _tmpTextValue = _cursor.getString(_cursorIndexOfTextValue);
          final float _tmpNumberValue;
          // numberValue comes back as a float; it was written as a double widened from the same
          // float, so no precision is lost.
          _tmpNumberValue = _cursor.getFloat(_cursorIndexOfNumberValue);
          // Appends to the caller's list for this widget id.
          _item_1 = new CluObjectValue(_tmpId,_tmpWidgetId,_tmpCluId,_tmpTextValue,_tmpNumberValue);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Emits the favourite widgets of every page that belongs to the given interface, each with its
   * four child lists, and emits again whenever one of the watched tables changes. The argument is
   * matched against page.interfaceId; for example, interface 3 owning pages 10 and 11 yields the
   * favourites of both pages in one list, ordered by favouriteNumber.
   */
  @Override
  public Flow<List<WidgetContent>> observePage(final long pageId) {
    // The implicit join keeps only widgets whose page exists and belongs to the interface;
    // non-favourite widgets are excluded by isFavourite = 1.
    final String _sql = "SELECT w.* FROM widget w, page p WHERE w.isFavourite = 1 AND w.pageId = p.id AND p.interfaceId = ? ORDER BY w.favouriteNumber";
    final int _argCount = 1;
    // The statement is bound once here and reused by every re-run of the callable, so each
    // emission queries the same interface.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pageId);
    // Child tables are in the watch list because the emitted content includes their rows, so a
    // change to any component, action, object data or value row re-runs the query; true runs the
    // callable through the database's transaction executor.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"Component","WidgetAction",
        "CluObjectData","CluObjectValue","widget","page"}, new Callable<List<WidgetContent>>() {
      @Override
      public List<WidgetContent> call() throws Exception {
        // One transaction covers the widget query and the four child queries, so every emission is
        // built from one consistent view of the tables.
        __db.beginTransaction();
        try {
          // The cursor is walked twice, once to collect widget ids and once to build the results.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // Columns are found by name because the query selects w.*; a missing column throws
            // instead of reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfIconVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "iconVisible");
            final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
            final int _cursorIndexOfIsLockedLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "isLockedLeft");
            final int _cursorIndexOfIsLockedRight = CursorUtil.getColumnIndexOrThrow(_cursor, "isLockedRight");
            final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
            final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisible");
            final int _cursorIndexOfFavouriteNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "favouriteNumber");
            final int _cursorIndexOfDefinedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "definedByUser");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            // One map per child table, each keyed by widget id, to be filled by the relation
            // fetchers.
            final LongSparseArray<ArrayList<Component>> _collectionComponent = new LongSparseArray<ArrayList<Component>>();
            final LongSparseArray<ArrayList<WidgetAction>> _collectionCluAction = new LongSparseArray<ArrayList<WidgetAction>>();
            final LongSparseArray<ArrayList<CluObjectData>> _collectionCluObjectData = new LongSparseArray<ArrayList<CluObjectData>>();
            final LongSparseArray<ArrayList<CluObjectValue>> _collectionCluObjectValue = new LongSparseArray<ArrayList<CluObjectValue>>();
            // First pass: register every widget id in all four maps with an empty list, so widgets
            // without children still get empty lists rather than null; containsKey keeps a single
            // shared list if an id repeats.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionComponent.containsKey(_tmpKey)) {
                _collectionComponent.put(_tmpKey, new ArrayList<Component>());
              }
              final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionCluAction.containsKey(_tmpKey_1)) {
                _collectionCluAction.put(_tmpKey_1, new ArrayList<WidgetAction>());
              }
              final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionCluObjectData.containsKey(_tmpKey_2)) {
                _collectionCluObjectData.put(_tmpKey_2, new ArrayList<CluObjectData>());
              }
              final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionCluObjectValue.containsKey(_tmpKey_3)) {
                _collectionCluObjectValue.put(_tmpKey_3, new ArrayList<CluObjectValue>());
              }
            }
            // Rewinds to before the first row so the second loop starts from the top.
            _cursor.moveToPosition(-1);
            // Four child queries, one per table, each an IN query over all registered ids; they
            // fill the maps independently, so their order does not matter.
            __fetchRelationshipComponentAscomVelretecMygrentonEntityComponent(_collectionComponent);
            __fetchRelationshipCluActionAscomVelretecMygrentonEntityWidgetAction(_collectionCluAction);
            __fetchRelationshipCluObjectDataAscomVelretecMygrentonEntityCluObjectData(_collectionCluObjectData);
            __fetchRelationshipCluObjectValueAscomVelretecMygrentonEntityCluObjectValue(_collectionCluObjectValue);
            // Capacity is the row count, one WidgetContent per widget row.
            final List<WidgetContent> _result = new ArrayList<WidgetContent>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final WidgetContent _item;
              final Widget _tmpWidget;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              final long _tmpPageId;
              _tmpPageId = _cursor.getLong(_cursorIndexOfPageId);
              final int _tmpNumber;
              _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
              final WidgetType2 _tmpType;
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfType);
              // parseSceneResolver is the inverse of toSceneResolverName used when the widget was
              // written.
              _tmpType = __converters.parseSceneResolver(_tmp);
              final boolean _tmpIsFavourite;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavourite);
              // Any non-zero stored value reads as true, matching the 1 or 0 written by the
              // adapter.
              _tmpIsFavourite = _tmp_1 != 0;
              final String _tmpLabel;
              if (_cursor.isNull(_cursorIndexOfLabel)) {
                _tmpLabel = null;
              } else {
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
              }
              final String _tmpIcon;
              if (_cursor.isNull(_cursorIndexOfIcon)) {
                _tmpIcon = null;
              } else {
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
              }
              final boolean _tmpIconVisible;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIconVisible);
              _tmpIconVisible = _tmp_2 != 0;
              final boolean _tmpIsLocked;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsLocked);
              _tmpIsLocked = _tmp_3 != 0;
              final boolean _tmpIsLockedLeft;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsLockedLeft);
              _tmpIsLockedLeft = _tmp_4 != 0;
              final boolean _tmpIsLockedRight;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfIsLockedRight);
              _tmpIsLockedRight = _tmp_5 != 0;
              final String _tmpExternalId;
              if (_cursor.isNull(_cursorIndexOfExternalId)) {
                _tmpExternalId = null;
              } else {
                _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
              }
              final boolean _tmpIsVisible;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfIsVisible);
              _tmpIsVisible = _tmp_6 != 0;
              final int _tmpFavouriteNumber;
              _tmpFavouriteNumber = _cursor.getInt(_cursorIndexOfFavouriteNumber);
              final boolean _tmpDefinedByUser;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfDefinedByUser);
              _tmpDefinedByUser = _tmp_7 != 0;
              final WidgetBackground _tmpBackground;
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpColor;
              if (_cursor.isNull(_cursorIndexOfColor)) {
                _tmpColor = null;
              } else {
                _tmpColor = _cursor.getString(_cursorIndexOfColor);
              }
              // A null background comes back only when both name and colour are NULL; one non-null
              // column builds a WidgetBackground whose other part may be null.
              if (_tmpName == null && _tmpColor == null) {
                _tmpBackground = null;
              } else {
                final ThemeColor _tmpColor_1;
                _tmpColor_1 = __converters.parseTheme(_tmpColor);
                _tmpBackground = new WidgetBackground(_tmpName,_tmpColor_1);
              }
              // Widget takes the background right after the type, which is not its column
              // position.
              _tmpWidget = new Widget(_tmpId,_tmpPageId,_tmpNumber,_tmpType,_tmpBackground,_tmpIsFavourite,_tmpLabel,_tmpIcon,_tmpIconVisible,_tmpIsLocked,_tmpIsLockedLeft,_tmpIsLockedRight,_tmpExternalId,_tmpIsVisible,_tmpFavouriteNumber,_tmpDefinedByUser);
              // These lookups always find a list, because every id was registered in the first
              // pass.
              final ArrayList<Component> _tmpComponentsCollection = _collectionComponent.get(_cursor.getLong(_cursorIndexOfId));
              final ArrayList<WidgetAction> _tmpCluActionCollection = _collectionCluAction.get(_cursor.getLong(_cursorIndexOfId));
              final ArrayList<CluObjectData> _tmpCluObjectDataCollection = _collectionCluObjectData.get(_cursor.getLong(_cursorIndexOfId));
              final ArrayList<CluObjectValue> _tmpCluObjectValueCollection = _collectionCluObjectValue.get(_cursor.getLong(_cursorIndexOfId));
              // The widget is wrapped first and then the four child lists are attached through
              // setters.
              _item = new WidgetContent(_tmpWidget);
              _item.setComponents(_tmpComponentsCollection);
              _item.setCluActions(_tmpCluActionCollection);
              _item.setCluObjectData(_tmpCluObjectDataCollection);
              _item.setCluObjectValue(_tmpCluObjectValueCollection);
              _result.add(_item);
            }
            // Marked successful only after all rows are built; an exception skips this, and
            // endTransaction then rolls back, which for this read-only work only ends the
            // transaction.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          // Always ends the transaction, even when reading a row throws.
          __db.endTransaction();
        }
      }

      // A Flow may run the callable many times, so the pooled statement is kept bound and only
      // returned when the callable object itself is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Finds the components whose label equals the argument under SQLite NOCASE, which folds only
   * ASCII letter case; the Maybe always succeeds with a list, possibly empty, because the callable
   * never returns null.
   */
  @Override
  public Maybe<List<Component>> findPageByName(final String label) {
    final String _sql = "SELECT * FROM component WHERE label == ? COLLATE NOCASE";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // bindString rejects null, so the label argument must be non-null.
    _statement.bindString(_argIndex, label);
    // Runs on each subscription; a single-table read needs no transaction.
    return Maybe.fromCallable(new Callable<List<Component>>() {
      @Override
      public List<Component> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Found by name because the query selects *; a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetId");
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfOnIndication = CursorUtil.getColumnIndexOrThrow(_cursor, "onIndication");
          final int _cursorIndexOfOffIndication = CursorUtil.getColumnIndexOrThrow(_cursor, "offIndication");
          final int _cursorIndexOfImageColor = CursorUtil.getColumnIndexOrThrow(_cursor, "imageColor");
          final int _cursorIndexOfIndication = CursorUtil.getColumnIndexOrThrow(_cursor, "indication");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfCallType = CursorUtil.getColumnIndexOrThrow(_cursor, "callType");
          final int _cursorIndexOfCluId = CursorUtil.getColumnIndexOrThrow(_cursor, "cluId");
          final int _cursorIndexOfObjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "objectName");
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfFeatureId = CursorUtil.getColumnIndexOrThrow(_cursor, "featureId");
          final int _cursorIndexOfMin = CursorUtil.getColumnIndexOrThrow(_cursor, "min");
          final int _cursorIndexOfMax = CursorUtil.getColumnIndexOrThrow(_cursor, "max");
          // Sized to the row count, one Component per row.
          final List<Component> _result = new ArrayList<Component>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Component _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpWidgetId;
            _tmpWidgetId = _cursor.getLong(_cursorIndexOfWidgetId);
            final int _tmpRowId;
            _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
            final ComponentState _tmpState;
            // Same rule as in the Component fetcher: the state is null only when all six state
            // columns are NULL.
            if (_cursor.isNull(_cursorIndexOfCallType) && _cursor.isNull(_cursorIndexOfCluId) && _cursor.isNull(_cursorIndexOfObjectName) && _cursor.isNull(_cursorIndexOfIndex) && _cursor.isNull(_cursorIndexOfObjectId) && _cursor.isNull(_cursorIndexOfFeatureId)) {
              _tmpState = null;
            } else {
              final ReferenceType _tmpCallType;
              final String _tmpCallTypeName;
              _tmpCallTypeName = _cursor.getString(_cursorIndexOfCallType);
              _tmpCallType = __converters.parseReferenceType(_tmpCallTypeName);
              final Long _tmpCluId;
              if (_cursor.isNull(_cursorIndexOfCluId)) {
                _tmpCluId = null;
              } else {
                _tmpCluId = _cursor.getLong(_cursorIndexOfCluId);
              }
              final String _tmpObjectName;
              _tmpObjectName = _cursor.getString(_cursorIndexOfObjectName);
              final String _tmpIndex;
              _tmpIndex = _cursor.getString(_cursorIndexOfIndex);
              final String _tmpObjectId;
              if (_cursor.isNull(_cursorIndexOfObjectId)) {
                _tmpObjectId = null;
              } else {
                _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
              }
              final String _tmpFeatureId;
              if (_cursor.isNull(_cursorIndexOfFeatureId)) {
                _tmpFeatureId = null;
              } else {
                _tmpFeatureId = _cursor.getString(_cursorIndexOfFeatureId);
              }
              _tmpState = new ComponentState(_tmpCallType,_tmpCluId,_tmpObjectName,_tmpIndex,_tmpObjectId,_tmpFeatureId);
            }
            final Range _tmpRange;
            // Range is null only when both bounds are NULL; a single NULL bound reads as 0.
            if (_cursor.isNull(_cursorIndexOfMin) && _cursor.isNull(_cursorIndexOfMax)) {
              _tmpRange = null;
            } else {
              final float _tmpMin;
              _tmpMin = _cursor.getFloat(_cursorIndexOfMin);
              final float _tmpMax;
              _tmpMax = _cursor.getFloat(_cursorIndexOfMax);
              _tmpRange = new Range(_tmpMin,_tmpMax);
            }
            final WidgetType _tmpType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            // Component types use their own converter pair, separate from the widget type
            // converters.
            _tmpType = __converters.parseComponentType(_tmp);
            final String _tmpLabel;
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmpLabel = null;
            } else {
              _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            }
            final String _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            final String _tmpOnIndication;
            if (_cursor.isNull(_cursorIndexOfOnIndication)) {
              _tmpOnIndication = null;
            } else {
              _tmpOnIndication = _cursor.getString(_cursorIndexOfOnIndication);
            }
            final String _tmpOffIndication;
            if (_cursor.isNull(_cursorIndexOfOffIndication)) {
              _tmpOffIndication = null;
            } else {
              _tmpOffIndication = _cursor.getString(_cursorIndexOfOffIndication);
            }
            final ThemeColor _tmpImageColor;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfImageColor);
            _tmpImageColor = __converters.parseTheme(_tmp_1);
            final StateKind _tmpIndication;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfIndication);
            _tmpIndication = __converters.parseIndication(_tmp_2);
            final UnitType _tmpUnit;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfUnit);
            _tmpUnit = __converters.parseUnit(_tmp_3);
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            // Argument order follows the constructor, not the column list: state comes after
            // rowId.
            _item = new Component(_tmpId,_tmpWidgetId,_tmpRowId,_tmpState,_tmpType,_tmpLabel,_tmpImage,_tmpOnIndication,_tmpOffIndication,_tmpImageColor,_tmpRange,_tmpIndication,_tmpUnit,_tmpValue);
            _result.add(_item);
          }
          // Never null, so the Maybe never completes empty.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement stays bound across re-subscriptions and is returned to the pool only on
      // finalization.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reads every widget of one page in number order, with its four child lists, as a one-shot
   * suspend call. It runs only a SELECT and changes no rows; the widget DELETE statement is
   * executed by fetchPage.
   */
  @Override
  public Object deletePage(final long id, final Continuation<? super List<WidgetContent>> $completion) {
    // Filters on widget.pageId directly, with no page join, and orders by the widget's number
    // column.
    final String _sql = "SELECT * FROM widget WHERE pageId = ? ORDER BY number";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The signal lets the query stop when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // true runs the callable on the transaction executor, matching the transaction it opens.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<WidgetContent>>() {
      @Override
      public List<WidgetContent> call() throws Exception {
        // The widget read and the four child reads share one transaction, so parents and children
        // match.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfIconVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "iconVisible");
            final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
            final int _cursorIndexOfIsLockedLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "isLockedLeft");
            final int _cursorIndexOfIsLockedRight = CursorUtil.getColumnIndexOrThrow(_cursor, "isLockedRight");
            final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
            final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisible");
            final int _cursorIndexOfFavouriteNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "favouriteNumber");
            final int _cursorIndexOfDefinedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "definedByUser");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final LongSparseArray<ArrayList<Component>> _collectionComponent = new LongSparseArray<ArrayList<Component>>();
            final LongSparseArray<ArrayList<WidgetAction>> _collectionCluAction = new LongSparseArray<ArrayList<WidgetAction>>();
            final LongSparseArray<ArrayList<CluObjectData>> _collectionCluObjectData = new LongSparseArray<ArrayList<CluObjectData>>();
            final LongSparseArray<ArrayList<CluObjectValue>> _collectionCluObjectValue = new LongSparseArray<ArrayList<CluObjectValue>>();
            // Registers each widget id in all four maps before any child query runs; the fetchers
            // only fill lists that already exist.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionComponent.containsKey(_tmpKey)) {
                _collectionComponent.put(_tmpKey, new ArrayList<Component>());
              }
              final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionCluAction.containsKey(_tmpKey_1)) {
                _collectionCluAction.put(_tmpKey_1, new ArrayList<WidgetAction>());
              }
              final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionCluObjectData.containsKey(_tmpKey_2)) {
                _collectionCluObjectData.put(_tmpKey_2, new ArrayList<CluObjectData>());
              }
              final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionCluObjectValue.containsKey(_tmpKey_3)) {
                _collectionCluObjectValue.put(_tmpKey_3, new ArrayList<CluObjectValue>());
              }
            }
            // Rewinds the cursor so the build loop sees every row again.
            _cursor.moveToPosition(-1);
            // Each fetcher issues its own IN query against the ids registered above.
            __fetchRelationshipComponentAscomVelretecMygrentonEntityComponent(_collectionComponent);
            __fetchRelationshipCluActionAscomVelretecMygrentonEntityWidgetAction(_collectionCluAction);
            __fetchRelationshipCluObjectDataAscomVelretecMygrentonEntityCluObjectData(_collectionCluObjectData);
            __fetchRelationshipCluObjectValueAscomVelretecMygrentonEntityCluObjectValue(_collectionCluObjectValue);
            // One result per widget row, in the number order given by the query.
            final List<WidgetContent> _result = new ArrayList<WidgetContent>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final WidgetContent _item;
              final Widget _tmpWidget;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              final long _tmpPageId;
              _tmpPageId = _cursor.getLong(_cursorIndexOfPageId);
              final int _tmpNumber;
              _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
              final WidgetType2 _tmpType;
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfType);
              _tmpType = __converters.parseSceneResolver(_tmp);
              final boolean _tmpIsFavourite;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavourite);
              _tmpIsFavourite = _tmp_1 != 0;
              final String _tmpLabel;
              if (_cursor.isNull(_cursorIndexOfLabel)) {
                _tmpLabel = null;
              } else {
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
              }
              final String _tmpIcon;
              if (_cursor.isNull(_cursorIndexOfIcon)) {
                _tmpIcon = null;
              } else {
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
              }
              final boolean _tmpIconVisible;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIconVisible);
              _tmpIconVisible = _tmp_2 != 0;
              final boolean _tmpIsLocked;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsLocked);
              _tmpIsLocked = _tmp_3 != 0;
              final boolean _tmpIsLockedLeft;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsLockedLeft);
              _tmpIsLockedLeft = _tmp_4 != 0;
              final boolean _tmpIsLockedRight;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfIsLockedRight);
              _tmpIsLockedRight = _tmp_5 != 0;
              final String _tmpExternalId;
              if (_cursor.isNull(_cursorIndexOfExternalId)) {
                _tmpExternalId = null;
              } else {
                _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
              }
              final boolean _tmpIsVisible;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfIsVisible);
              _tmpIsVisible = _tmp_6 != 0;
              final int _tmpFavouriteNumber;
              _tmpFavouriteNumber = _cursor.getInt(_cursorIndexOfFavouriteNumber);
              final boolean _tmpDefinedByUser;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfDefinedByUser);
              _tmpDefinedByUser = _tmp_7 != 0;
              final WidgetBackground _tmpBackground;
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpColor;
              if (_cursor.isNull(_cursorIndexOfColor)) {
                _tmpColor = null;
              } else {
                _tmpColor = _cursor.getString(_cursorIndexOfColor);
              }
              // Rebuilds the background only when at least one of its two columns is set.
              if (_tmpName == null && _tmpColor == null) {
                _tmpBackground = null;
              } else {
                final ThemeColor _tmpColor_1;
                _tmpColor_1 = __converters.parseTheme(_tmpColor);
                _tmpBackground = new WidgetBackground(_tmpName,_tmpColor_1);
              }
              _tmpWidget = new Widget(_tmpId,_tmpPageId,_tmpNumber,_tmpType,_tmpBackground,_tmpIsFavourite,_tmpLabel,_tmpIcon,_tmpIconVisible,_tmpIsLocked,_tmpIsLockedLeft,_tmpIsLockedRight,_tmpExternalId,_tmpIsVisible,_tmpFavouriteNumber,_tmpDefinedByUser);
              // Always non-null lists, since the first pass registered every id.
              final ArrayList<Component> _tmpComponentsCollection = _collectionComponent.get(_cursor.getLong(_cursorIndexOfId));
              final ArrayList<WidgetAction> _tmpCluActionCollection = _collectionCluAction.get(_cursor.getLong(_cursorIndexOfId));
              final ArrayList<CluObjectData> _tmpCluObjectDataCollection = _collectionCluObjectData.get(_cursor.getLong(_cursorIndexOfId));
              final ArrayList<CluObjectValue> _tmpCluObjectValueCollection = _collectionCluObjectValue.get(_cursor.getLong(_cursorIndexOfId));
              _item = new WidgetContent(_tmpWidget);
              _item.setComponents(_tmpComponentsCollection);
              _item.setCluActions(_tmpCluActionCollection);
              _item.setCluObjectData(_tmpCluObjectDataCollection);
              _item.setCluObjectValue(_tmpCluObjectValueCollection);
              _result.add(_item);
            }
            // Commit marker set after the full list is built.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            // A suspend call runs once, so the pooled query is returned here as soon as the cursor
            // is closed, unlike the Flow, Maybe and Single readers that release it on
            // finalization.
            _statement.release();
          }
        } finally {
          // Ends the transaction on every path.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Deletes the widget row with the given id in its own transaction and returns Unit; an id with
   * no row changes nothing.
   */
  @Override
  public Object fetchPage(final long id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Takes the pooled delete statement; the outer finally hands it back even if the delete
        // throws.
        final SupportSQLiteStatement _stmt = __deletePage_IdAdapter.acquire();
        int _argIndex = 1;
        // The only placeholder is the widget id.
        _stmt.bindLong(_argIndex, id);
        try {
          // A single statement, but the transaction makes Room notify invalidation trackers once
          // the commit happens.
          __db.beginTransaction();
          try {
            // The affected-row count is not used; deleting an absent id is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Releasing lets the next caller reuse the same compiled statement.
          __deletePage_IdAdapter.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Upserts a list of CluObjectValue rows in one transaction, so either every row is written or,
   * if one fails, none are; an empty list writes nothing.
   */
  @Override
  public Object savePages(final List<CluObjectValue> entityList,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Each entity is inserted, or updated in place when its id already exists.
          __upsertValueCluObjectValue.upsert(entityList);
          // Reached only if every upsert succeeded; otherwise endTransaction rolls the whole batch
          // back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Lists the rows of the action table that belong to one component; the Maybe always succeeds,
   * with an empty list when the component has no actions or does not exist.
   */
  @Override
  public Maybe<List<Action>> pageById(final long componentId) {
    // Joining component means actions whose component row is missing are not returned even if
    // componentId matches.
    final String _sql = "SELECT a.* FROM component c, action a WHERE c.id = ? AND a.componentId = c.id";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, componentId);
    return Maybe.fromCallable(new Callable<List<Action>>() {
      @Override
      public List<Action> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Only action columns are present because the query selects a.*; each is found by name.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfComponentId = CursorUtil.getColumnIndexOrThrow(_cursor, "componentId");
          final int _cursorIndexOfCluId = CursorUtil.getColumnIndexOrThrow(_cursor, "cluId");
          final int _cursorIndexOfCallType = CursorUtil.getColumnIndexOrThrow(_cursor, "callType");
          final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
          final int _cursorIndexOfObjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "objectName");
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfMethodId = CursorUtil.getColumnIndexOrThrow(_cursor, "methodId");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfFeatureId = CursorUtil.getColumnIndexOrThrow(_cursor, "featureId");
          final List<Action> _result = new ArrayList<Action>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Action _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpComponentId;
            _tmpComponentId = _cursor.getLong(_cursorIndexOfComponentId);
            final Long _tmpCluId;
            if (_cursor.isNull(_cursorIndexOfCluId)) {
              _tmpCluId = null;
            } else {
              _tmpCluId = _cursor.getLong(_cursorIndexOfCluId);
            }
            final ParamKind _tmpCallType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfCallType);
            // callType and event are parsed with the same converters the WidgetAction fetcher
            // uses.
            _tmpCallType = __converters.parseCallType(_tmp);
            final ClickState _tmpEvent;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfEvent);
            _tmpEvent = __converters.parseTrigger(_tmp_1);
            final String _tmpObjectName;
            // objectName is read without a NULL check; the other optional text columns keep NULL
            // as null.
            _tmpObjectName = _cursor.getString(_cursorIndexOfObjectName);
            final String _tmpIndex;
            if (_cursor.isNull(_cursorIndexOfIndex)) {
              _tmpIndex = null;
            } else {
              _tmpIndex = _cursor.getString(_cursorIndexOfIndex);
            }
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            final String _tmpMethodId;
            if (_cursor.isNull(_cursorIndexOfMethodId)) {
              _tmpMethodId = null;
            } else {
              _tmpMethodId = _cursor.getString(_cursorIndexOfMethodId);
            }
            final String _tmpObjectId;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmpObjectId = null;
            } else {
              _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
            }
            final String _tmpFeatureId;
            if (_cursor.isNull(_cursorIndexOfFeatureId)) {
              _tmpFeatureId = null;
            } else {
              _tmpFeatureId = _cursor.getString(_cursorIndexOfFeatureId);
            }
            // Argument order matches the column order read above.
            _item = new Action(_tmpId,_tmpComponentId,_tmpCluId,_tmpCallType,_tmpEvent,_tmpObjectName,_tmpIndex,_tmpValue,_tmpMethodId,_tmpObjectId,_tmpFeatureId);
            _result.add(_item);
          }
          // Never null, so the Maybe always emits a list.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returned to the pool only once the callable is finalized, so repeated subscriptions can
        // reuse the bound query.
        _statement.release();
      }
    });
  }

  /**
   * Counts the widgets on one page as a one-shot suspend read.
   */
  @Override
  public Object refreshPage(final long pageId,
      final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM widget WHERE pageId = ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pageId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: a single read needs no transaction, so no transaction executor is used.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT returns exactly one row, so the value comes from here; the else branch yields 0
          // if no row were returned.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          // Query released straight away because this call runs only once.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Tells whether the interface has at least one favourite widget on any of its pages, as a
   * one-shot read; observeLayout runs the same SQL as a Flow.
   */
  @Override
  public Object updatePage(final long interfaceId,
      final Continuation<? super Boolean> $completion) {
    // EXISTS stops at the first match and always yields one row holding 1 or 0.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM widget w, page p WHERE w.isFavourite = 1 AND w.pageId = p.id AND p.interfaceId = ?)";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, interfaceId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if (_cursor.moveToFirst()) {
            final boolean _tmp;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(0);
            // 1 becomes true and 0 false.
            _tmp = _tmp_1 != 0;
            _result = _tmp;
          } else {
            // Falls back to false if no row is returned.
            _result = false;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released at once; the call runs only once.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Runs the interface's default insertLayout body inside one suspending transaction, so every
   * database call that body makes on this DAO commits together or, on failure, rolls back
   * together.
   */
  @Override
  public Object insertLayout(final WidgetContent pages,
      final Continuation<? super Long> $completion) {
    // withTransaction keeps the suspending block in one transaction even when it suspends between
    // calls.
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Long>, Object>() {
      @Override
      public Object invoke(Continuation<? super Long> __cont) {
        // Passing this DAO means the default body's queries run on this instance and join the open
        // transaction.
        return WidgetDao.DefaultImpls.insertLayout(WidgetDaoImpl.this, pages, __cont);
      }
    }, $completion);
  }

  /**
   * Blocking version of a visibility update; it must not be called from the main thread, which
   * Room checks when the transaction begins unless main-thread queries are allowed.
   */
  @Override
  public void setPageVisible(final long widgetId, final boolean isVisible) {
    // Guards against calling this blocking write from inside a suspending transaction, where the
    // blocking call would wait on that same transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateInvisiblePage_IsVisibleAndWidgetIdAdapter.acquire();
    int _argIndex = 1;
    // true binds 1 and false binds 0 at index 1; the widget id goes to index 2, matching "SET
    // isVisible = ? WHERE id = ?".
    final int _tmp = isVisible ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, widgetId);
    try {
      // Transaction around the single update; committing it triggers change notification for the
      // widget table.
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Always returns the pooled statement, even if the update throws.
      __updateInvisiblePage_IsVisibleAndWidgetIdAdapter.release(_stmt);
    }
  }

  /**
   * Flow of whether the interface has any favourite widget, re-emitted when the widget or page
   * table changes.
   */
  @Override
  public Flow<Boolean> observeLayout(final long interfaceId) {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM widget w, page p WHERE w.isFavourite = 1 AND w.pageId = p.id AND p.interfaceId = ?)";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, interfaceId);
    // Only widget and page are watched because the query reads nothing else; false means no
    // transaction executor.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"widget","page"}, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if (_cursor.moveToFirst()) {
            final boolean _tmp;
            final int _tmp_1;
            // 1 means at least one favourite, 0 none.
            _tmp_1 = _cursor.getInt(0);
            _tmp = _tmp_1 != 0;
            _result = _tmp;
          } else {
            _result = false;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement stays bound for all re-runs of the flow and is returned to the pool on
      // finalization.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the widget with this id plus its children. No matching row makes the Single fail with
   * NoSuchElementException, because a Single cannot emit null.
   */
  @Override
  public Single<WidgetContent> getPageWithItems(final long id) {
    // The parentheses around the placeholder do not change the match; this is a plain equality on
    // id.
    final String _sql = "SELECT * FROM widget WHERE id = (?)";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Bound once; every subscription to the Single reruns the query with this id.
    _statement.bindLong(_argIndex, id);
    // fromCallable takes no table list. It runs once per subscription and does not re-run on later
    // changes.
    return Single.fromCallable(new Callable<WidgetContent>() {
      @Override
      public WidgetContent call() throws Exception {
        // Widget row and child rows are read in one transaction so they match.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfIconVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "iconVisible");
            final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
            final int _cursorIndexOfIsLockedLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "isLockedLeft");
            final int _cursorIndexOfIsLockedRight = CursorUtil.getColumnIndexOrThrow(_cursor, "isLockedRight");
            final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
            final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisible");
            final int _cursorIndexOfFavouriteNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "favouriteNumber");
            final int _cursorIndexOfDefinedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "definedByUser");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            // Even for a single widget the same four-map path is used; the maps hold at most the
            // ids of the rows returned.
            final LongSparseArray<ArrayList<Component>> _collectionComponent = new LongSparseArray<ArrayList<Component>>();
            final LongSparseArray<ArrayList<WidgetAction>> _collectionCluAction = new LongSparseArray<ArrayList<WidgetAction>>();
            final LongSparseArray<ArrayList<CluObjectData>> _collectionCluObjectData = new LongSparseArray<ArrayList<CluObjectData>>();
            final LongSparseArray<ArrayList<CluObjectValue>> _collectionCluObjectValue = new LongSparseArray<ArrayList<CluObjectValue>>();
            // Registers the id of each returned row before the child queries run.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionComponent.containsKey(_tmpKey)) {
                _collectionComponent.put(_tmpKey, new ArrayList<Component>());
              }
              final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionCluAction.containsKey(_tmpKey_1)) {
                _collectionCluAction.put(_tmpKey_1, new ArrayList<WidgetAction>());
              }
              final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionCluObjectData.containsKey(_tmpKey_2)) {
                _collectionCluObjectData.put(_tmpKey_2, new ArrayList<CluObjectData>());
              }
              final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionCluObjectValue.containsKey(_tmpKey_3)) {
                _collectionCluObjectValue.put(_tmpKey_3, new ArrayList<CluObjectValue>());
              }
            }
            // Rewinds so moveToFirst below reads the same first row.
            _cursor.moveToPosition(-1);
            // Child lists are fetched for every returned id, though only the first row's lists are
            // used.
            __fetchRelationshipComponentAscomVelretecMygrentonEntityComponent(_collectionComponent);
            __fetchRelationshipCluActionAscomVelretecMygrentonEntityWidgetAction(_collectionCluAction);
            __fetchRelationshipCluObjectDataAscomVelretecMygrentonEntityCluObjectData(_collectionCluObjectData);
            __fetchRelationshipCluObjectValueAscomVelretecMygrentonEntityCluObjectValue(_collectionCluObjectValue);
            final WidgetContent _result;
            // Only the first row is turned into a result.
            if (_cursor.moveToFirst()) {
              final Widget _tmpWidget;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              final long _tmpPageId;
              _tmpPageId = _cursor.getLong(_cursorIndexOfPageId);
              final int _tmpNumber;
              _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
              final WidgetType2 _tmpType;
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfType);
              _tmpType = __converters.parseSceneResolver(_tmp);
              final boolean _tmpIsFavourite;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavourite);
              _tmpIsFavourite = _tmp_1 != 0;
              final String _tmpLabel;
              if (_cursor.isNull(_cursorIndexOfLabel)) {
                _tmpLabel = null;
              } else {
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
              }
              final String _tmpIcon;
              if (_cursor.isNull(_cursorIndexOfIcon)) {
                _tmpIcon = null;
              } else {
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
              }
              final boolean _tmpIconVisible;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIconVisible);
              _tmpIconVisible = _tmp_2 != 0;
              final boolean _tmpIsLocked;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsLocked);
              _tmpIsLocked = _tmp_3 != 0;
              final boolean _tmpIsLockedLeft;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsLockedLeft);
              _tmpIsLockedLeft = _tmp_4 != 0;
              final boolean _tmpIsLockedRight;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfIsLockedRight);
              _tmpIsLockedRight = _tmp_5 != 0;
              final String _tmpExternalId;
              if (_cursor.isNull(_cursorIndexOfExternalId)) {
                _tmpExternalId = null;
              } else {
                _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
              }
              final boolean _tmpIsVisible;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfIsVisible);
              _tmpIsVisible = _tmp_6 != 0;
              final int _tmpFavouriteNumber;
              _tmpFavouriteNumber = _cursor.getInt(_cursorIndexOfFavouriteNumber);
              final boolean _tmpDefinedByUser;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfDefinedByUser);
              _tmpDefinedByUser = _tmp_7 != 0;
              final WidgetBackground _tmpBackground;
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpColor;
              if (_cursor.isNull(_cursorIndexOfColor)) {
                _tmpColor = null;
              } else {
                _tmpColor = _cursor.getString(_cursorIndexOfColor);
              }
              if (_tmpName == null && _tmpColor == null) {
                _tmpBackground = null;
              } else {
                final ThemeColor _tmpColor_1;
                _tmpColor_1 = __converters.parseTheme(_tmpColor);
                _tmpBackground = new WidgetBackground(_tmpName,_tmpColor_1);
              }
              _tmpWidget = new Widget(_tmpId,_tmpPageId,_tmpNumber,_tmpType,_tmpBackground,_tmpIsFavourite,_tmpLabel,_tmpIcon,_tmpIconVisible,_tmpIsLocked,_tmpIsLockedLeft,_tmpIsLockedRight,_tmpExternalId,_tmpIsVisible,_tmpFavouriteNumber,_tmpDefinedByUser);
              // Lists are non-null because the row's id was registered in the first pass.
              final ArrayList<Component> _tmpComponentsCollection = _collectionComponent.get(_cursor.getLong(_cursorIndexOfId));
              final ArrayList<WidgetAction> _tmpCluActionCollection = _collectionCluAction.get(_cursor.getLong(_cursorIndexOfId));
              final ArrayList<CluObjectData> _tmpCluObjectDataCollection = _collectionCluObjectData.get(_cursor.getLong(_cursorIndexOfId));
              final ArrayList<CluObjectValue> _tmpCluObjectValueCollection = _collectionCluObjectValue.get(_cursor.getLong(_cursorIndexOfId));
              _result = new WidgetContent(_tmpWidget);
              _result.setComponents(_tmpComponentsCollection);
              _result.setCluActions(_tmpCluActionCollection);
              _result.setCluObjectData(_tmpCluObjectDataCollection);
              _result.setCluObjectValue(_tmpCluObjectValueCollection);
            } else {
              _result = null;
            }
            if (_result == null) {
              // Thrown before the commit marker, so endTransaction only ends the read; the message
              // includes the SQL text.
              throw new java.util.NoSuchElementException("Query returned empty result set: " + _statement.getSql());
            }
            // Reached only when a row was found.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // A Single may be subscribed many times, so the bound statement is kept until the callable
        // is finalized.
        _statement.release();
      }
    });
  }

  /**
   * Counts the favourite widgets of the interface across all its pages, as a one-shot suspend
   * read.
   */
  @Override
  public Object removePage(final long interfaceId,
      final Continuation<? super Integer> $completion) {
    // Uses the same join and filter as observePage, so its value equals the size of the list that
    // flow would emit at the same moment.
    final String _sql = "SELECT COUNT(*) FROM widget w, page p WHERE w.isFavourite = 1 AND w.pageId = p.id AND p.interfaceId = ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, interfaceId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // true runs the callable on the transaction executor to match the transaction it opens.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final Integer _result;
            // COUNT always returns one row; 0 is used only if none arrives.
            if (_cursor.moveToFirst()) {
              final int _tmp;
              _tmp = _cursor.getInt(0);
              _result = _tmp;
            } else {
              _result = 0;
            }
            // Nothing is written, so the commit only closes the read.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            // Released once, right after the single run.
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Loads the widgets whose ids are in the list, each with its four child lists. For ids [4, 9]
   * the SQL ends in "IN (?,?)" with 4 bound at index 1 and 9 at index 2; an empty list gives "IN
   * ()", which SQLite treats as matching nothing, so the result is an empty list. A repeated id
   * still returns its widget once, and the query sets no order.
   */
  @Override
  public Maybe<List<WidgetContent>> findPagesByIds(final List<Long> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM widget WHERE id IN (");
    // One placeholder per element of the input list.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Each Long is unboxed on the way to bindLong, so a null element throws NullPointerException.
    for (long _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // Runs once per subscription; the list it returns is never null, so the Maybe never completes
    // empty.
    return Maybe.fromCallable(new Callable<List<WidgetContent>>() {
      @Override
      public List<WidgetContent> call() throws Exception {
        // Parents and children are read in one transaction.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfIconVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "iconVisible");
            final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
            final int _cursorIndexOfIsLockedLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "isLockedLeft");
            final int _cursorIndexOfIsLockedRight = CursorUtil.getColumnIndexOrThrow(_cursor, "isLockedRight");
            final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
            final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisible");
            final int _cursorIndexOfFavouriteNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "favouriteNumber");
            final int _cursorIndexOfDefinedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "definedByUser");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final LongSparseArray<ArrayList<Component>> _collectionComponent = new LongSparseArray<ArrayList<Component>>();
            final LongSparseArray<ArrayList<WidgetAction>> _collectionCluAction = new LongSparseArray<ArrayList<WidgetAction>>();
            final LongSparseArray<ArrayList<CluObjectData>> _collectionCluObjectData = new LongSparseArray<ArrayList<CluObjectData>>();
            final LongSparseArray<ArrayList<CluObjectValue>> _collectionCluObjectValue = new LongSparseArray<ArrayList<CluObjectValue>>();
            // Registers each returned widget id in all four maps.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionComponent.containsKey(_tmpKey)) {
                _collectionComponent.put(_tmpKey, new ArrayList<Component>());
              }
              final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionCluAction.containsKey(_tmpKey_1)) {
                _collectionCluAction.put(_tmpKey_1, new ArrayList<WidgetAction>());
              }
              final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionCluObjectData.containsKey(_tmpKey_2)) {
                _collectionCluObjectData.put(_tmpKey_2, new ArrayList<CluObjectData>());
              }
              final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionCluObjectValue.containsKey(_tmpKey_3)) {
                _collectionCluObjectValue.put(_tmpKey_3, new ArrayList<CluObjectValue>());
              }
            }
            // Rewinds for the build pass.
            _cursor.moveToPosition(-1);
            // Fetches children only for the ids actually found, not for every requested id.
            __fetchRelationshipComponentAscomVelretecMygrentonEntityComponent(_collectionComponent);
            __fetchRelationshipCluActionAscomVelretecMygrentonEntityWidgetAction(_collectionCluAction);
            __fetchRelationshipCluObjectDataAscomVelretecMygrentonEntityCluObjectData(_collectionCluObjectData);
            __fetchRelationshipCluObjectValueAscomVelretecMygrentonEntityCluObjectValue(_collectionCluObjectValue);
            // Sized to the rows found, which can be fewer than the ids requested.
            final List<WidgetContent> _result = new ArrayList<WidgetContent>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final WidgetContent _item_1;
              final Widget _tmpWidget;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              final long _tmpPageId;
              _tmpPageId = _cursor.getLong(_cursorIndexOfPageId);
              final int _tmpNumber;
              _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
              final WidgetType2 _tmpType;
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfType);
              _tmpType = __converters.parseSceneResolver(_tmp);
              final boolean _tmpIsFavourite;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavourite);
              _tmpIsFavourite = _tmp_1 != 0;
              final String _tmpLabel;
              if (_cursor.isNull(_cursorIndexOfLabel)) {
                _tmpLabel = null;
              } else {
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
              }
              final String _tmpIcon;
              if (_cursor.isNull(_cursorIndexOfIcon)) {
                _tmpIcon = null;
              } else {
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
              }
              final boolean _tmpIconVisible;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIconVisible);
              _tmpIconVisible = _tmp_2 != 0;
              final boolean _tmpIsLocked;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsLocked);
              _tmpIsLocked = _tmp_3 != 0;
              final boolean _tmpIsLockedLeft;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsLockedLeft);
              _tmpIsLockedLeft = _tmp_4 != 0;
              final boolean _tmpIsLockedRight;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfIsLockedRight);
              _tmpIsLockedRight = _tmp_5 != 0;
              final String _tmpExternalId;
              if (_cursor.isNull(_cursorIndexOfExternalId)) {
                _tmpExternalId = null;
              } else {
                _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
              }
              final boolean _tmpIsVisible;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfIsVisible);
              _tmpIsVisible = _tmp_6 != 0;
              final int _tmpFavouriteNumber;
              _tmpFavouriteNumber = _cursor.getInt(_cursorIndexOfFavouriteNumber);
              final boolean _tmpDefinedByUser;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfDefinedByUser);
              _tmpDefinedByUser = _tmp_7 != 0;
              final WidgetBackground _tmpBackground;
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpColor;
              if (_cursor.isNull(_cursorIndexOfColor)) {
                _tmpColor = null;
              } else {
                _tmpColor = _cursor.getString(_cursorIndexOfColor);
              }
              // Null background only when both background columns are NULL.
              if (_tmpName == null && _tmpColor == null) {
                _tmpBackground = null;
              } else {
                final ThemeColor _tmpColor_1;
                _tmpColor_1 = __converters.parseTheme(_tmpColor);
                _tmpBackground = new WidgetBackground(_tmpName,_tmpColor_1);
              }
              _tmpWidget = new Widget(_tmpId,_tmpPageId,_tmpNumber,_tmpType,_tmpBackground,_tmpIsFavourite,_tmpLabel,_tmpIcon,_tmpIconVisible,_tmpIsLocked,_tmpIsLockedLeft,_tmpIsLockedRight,_tmpExternalId,_tmpIsVisible,_tmpFavouriteNumber,_tmpDefinedByUser);
              // Every id was registered, so these lists are never null.
              final ArrayList<Component> _tmpComponentsCollection = _collectionComponent.get(_cursor.getLong(_cursorIndexOfId));
              final ArrayList<WidgetAction> _tmpCluActionCollection = _collectionCluAction.get(_cursor.getLong(_cursorIndexOfId));
              final ArrayList<CluObjectData> _tmpCluObjectDataCollection = _collectionCluObjectData.get(_cursor.getLong(_cursorIndexOfId));
              final ArrayList<CluObjectValue> _tmpCluObjectValueCollection = _collectionCluObjectValue.get(_cursor.getLong(_cursorIndexOfId));
              _item_1 = new WidgetContent(_tmpWidget);
              _item_1.setComponents(_tmpComponentsCollection);
              _item_1.setCluActions(_tmpCluActionCollection);
              _item_1.setCluObjectData(_tmpCluObjectDataCollection);
              _item_1.setCluObjectValue(_tmpCluObjectValueCollection);
              _result.add(_item_1);
            }
            // Marked successful only after every result is built.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // Kept bound across subscriptions and released on finalization.
        _statement.release();
      }
    });
  }

  /**
   * Runs the interface's default saveLayout body inside one suspending transaction, so its writes
   * through this DAO commit or roll back together.
   */
  @Override
  public Object saveLayout(final WidgetContent pages,
      final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> __cont) {
        // This DAO is passed in so the default body's calls join the open transaction.
        return WidgetDao.DefaultImpls.saveLayout(WidgetDaoImpl.this, pages, __cont);
      }
    }, $completion);
  }

  /**
   * Returns the highest widget number on a page, or null when the page has no widgets: numbers 1,
   * 2 and 5 give 5, an empty page gives null.
   */
  @Override
  public Object maxWidgetNumber(final long pageId, final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT MAX(number) FROM widget WHERE pageId = ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pageId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // A single read, so no transaction executor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            // MAX over no rows yields one row holding NULL, which is kept as null rather than read
            // as 0.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            // Also null if no row at all were returned.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released right after the single run.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Flow of the id and favourite flag of every widget on one page, including non-favourites,
   * re-emitted whenever the widget table changes.
   */
  @Override
  public Flow<List<FavouriteWidget>> observeLayoutItems(final long pageId) {
    // Only two columns are selected, so they are read by position below rather than by name.
    final String _sql = "SELECT w.id, w.isFavourite FROM widget w WHERE w.pageId = ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pageId);
    // Only the widget table is watched because no other table is read.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"widget"}, new Callable<List<FavouriteWidget>>() {
      @Override
      public List<FavouriteWidget> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<FavouriteWidget> _result = new ArrayList<FavouriteWidget>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FavouriteWidget _item;
            final long _tmpId;
            // Position 0 is w.id and position 1 is w.isFavourite, in SELECT order.
            _tmpId = _cursor.getLong(0);
            final boolean _tmpIsFavourite;
            final int _tmp;
            _tmp = _cursor.getInt(1);
            // Non-zero means favourite.
            _tmpIsFavourite = _tmp != 0;
            _item = new FavouriteWidget(_tmpId,_tmpIsFavourite);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Kept bound for all flow runs and released on finalization.
        _statement.release();
      }
    });
  }

  /**
   * Suspend version of the favourite-flag update for one widget.
   */
  @Override
  public Object setPageSelected(final long widgetId, final boolean isSelected,
      final Continuation<? super Unit> $completion) {
    // true runs the write on the transaction executor.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __updateFavourite_IsFavouriteAndWidgetIdAdapter.acquire();
        int _argIndex = 1;
        // 1 for selected and 0 otherwise at index 1, the widget id at index 2, matching "SET
        // isFavourite = ? WHERE id = ?".
        final int _tmp = isSelected ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, widgetId);
        try {
          // The commit triggers change notification, so flows watching the widget table re-emit
          // after this call.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Returns the pooled statement even if the update throws.
          __updateFavourite_IsFavouriteAndWidgetIdAdapter.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Inserts or updates one widget and returns the id the upsert adapter reports; a widget with id
   * 0 is always inserted under a new id because nullif turns 0 into NULL.
   */
  @Override
  public Object insertPageEntity(final Widget topology,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Tries the insert first and falls back to the update when the id already exists.
          final Long _result = __upsertAdapterOfWidget.upsertAndReturnId(topology);
          // Commit marker set only after the upsert succeeds.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Upserts a list of components in one transaction, all or nothing; an empty list writes nothing.
   */
  @Override
  public Object saveItems(final List<Component> entityList,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Each component is inserted, or updated when its id already exists.
          __upsertAdapterOfComponent.upsert(entityList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Reads every widget of one page in number order, with its four child lists, once per
   * subscription; the SQL and mapping match deletePage, only the delivery type differs.
   */
  @Override
  public Maybe<List<WidgetContent>> findItemById(final long pageId) {
    // Filters on widget.pageId directly, without a page join.
    final String _sql = "SELECT * FROM widget WHERE pageId = ? ORDER BY number";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pageId);
    return Maybe.fromCallable(new Callable<List<WidgetContent>>() {
      @Override
      public List<WidgetContent> call() throws Exception {
        // One transaction around the widget and child reads.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfIconVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "iconVisible");
            final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
            final int _cursorIndexOfIsLockedLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "isLockedLeft");
            final int _cursorIndexOfIsLockedRight = CursorUtil.getColumnIndexOrThrow(_cursor, "isLockedRight");
            final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
            final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisible");
            final int _cursorIndexOfFavouriteNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "favouriteNumber");
            final int _cursorIndexOfDefinedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "definedByUser");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final LongSparseArray<ArrayList<Component>> _collectionComponent = new LongSparseArray<ArrayList<Component>>();
            final LongSparseArray<ArrayList<WidgetAction>> _collectionCluAction = new LongSparseArray<ArrayList<WidgetAction>>();
            final LongSparseArray<ArrayList<CluObjectData>> _collectionCluObjectData = new LongSparseArray<ArrayList<CluObjectData>>();
            final LongSparseArray<ArrayList<CluObjectValue>> _collectionCluObjectValue = new LongSparseArray<ArrayList<CluObjectValue>>();
            // Registers each widget id with an empty list in every map.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionComponent.containsKey(_tmpKey)) {
                _collectionComponent.put(_tmpKey, new ArrayList<Component>());
              }
              final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionCluAction.containsKey(_tmpKey_1)) {
                _collectionCluAction.put(_tmpKey_1, new ArrayList<WidgetAction>());
              }
              final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionCluObjectData.containsKey(_tmpKey_2)) {
                _collectionCluObjectData.put(_tmpKey_2, new ArrayList<CluObjectData>());
              }
              final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionCluObjectValue.containsKey(_tmpKey_3)) {
                _collectionCluObjectValue.put(_tmpKey_3, new ArrayList<CluObjectValue>());
              }
            }
            // Rewinds for the build pass.
            _cursor.moveToPosition(-1);
            // Four child queries over the registered ids.
            __fetchRelationshipComponentAscomVelretecMygrentonEntityComponent(_collectionComponent);
            __fetchRelationshipCluActionAscomVelretecMygrentonEntityWidgetAction(_collectionCluAction);
            __fetchRelationshipCluObjectDataAscomVelretecMygrentonEntityCluObjectData(_collectionCluObjectData);
            __fetchRelationshipCluObjectValueAscomVelretecMygrentonEntityCluObjectValue(_collectionCluObjectValue);
            // Never null, so the Maybe always emits a list, possibly empty.
            final List<WidgetContent> _result = new ArrayList<WidgetContent>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final WidgetContent _item;
              final Widget _tmpWidget;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              final long _tmpPageId;
              _tmpPageId = _cursor.getLong(_cursorIndexOfPageId);
              final int _tmpNumber;
              _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
              final WidgetType2 _tmpType;
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfType);
              _tmpType = __converters.parseSceneResolver(_tmp);
              final boolean _tmpIsFavourite;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavourite);
              _tmpIsFavourite = _tmp_1 != 0;
              final String _tmpLabel;
              if (_cursor.isNull(_cursorIndexOfLabel)) {
                _tmpLabel = null;
              } else {
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
              }
              final String _tmpIcon;
              if (_cursor.isNull(_cursorIndexOfIcon)) {
                _tmpIcon = null;
              } else {
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
              }
              final boolean _tmpIconVisible;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIconVisible);
              _tmpIconVisible = _tmp_2 != 0;
              final boolean _tmpIsLocked;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsLocked);
              _tmpIsLocked = _tmp_3 != 0;
              final boolean _tmpIsLockedLeft;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsLockedLeft);
              _tmpIsLockedLeft = _tmp_4 != 0;
              final boolean _tmpIsLockedRight;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfIsLockedRight);
              _tmpIsLockedRight = _tmp_5 != 0;
              final String _tmpExternalId;
              if (_cursor.isNull(_cursorIndexOfExternalId)) {
                _tmpExternalId = null;
              } else {
                _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
              }
              final boolean _tmpIsVisible;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfIsVisible);
              _tmpIsVisible = _tmp_6 != 0;
              final int _tmpFavouriteNumber;
              _tmpFavouriteNumber = _cursor.getInt(_cursorIndexOfFavouriteNumber);
              final boolean _tmpDefinedByUser;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfDefinedByUser);
              _tmpDefinedByUser = _tmp_7 != 0;
              final WidgetBackground _tmpBackground;
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpColor;
              if (_cursor.isNull(_cursorIndexOfColor)) {
                _tmpColor = null;
              } else {
                _tmpColor = _cursor.getString(_cursorIndexOfColor);
              }
              // Both background columns NULL means no background.
              if (_tmpName == null && _tmpColor == null) {
                _tmpBackground = null;
              } else {
                final ThemeColor _tmpColor_1;
                _tmpColor_1 = __converters.parseTheme(_tmpColor);
                _tmpBackground = new WidgetBackground(_tmpName,_tmpColor_1);
              }
              _tmpWidget = new Widget(_tmpId,_tmpPageId,_tmpNumber,_tmpType,_tmpBackground,_tmpIsFavourite,_tmpLabel,_tmpIcon,_tmpIconVisible,_tmpIsLocked,_tmpIsLockedLeft,_tmpIsLockedRight,_tmpExternalId,_tmpIsVisible,_tmpFavouriteNumber,_tmpDefinedByUser);
              // Lists always exist for ids seen in the first pass.
              final ArrayList<Component> _tmpComponentsCollection = _collectionComponent.get(_cursor.getLong(_cursorIndexOfId));
              final ArrayList<WidgetAction> _tmpCluActionCollection = _collectionCluAction.get(_cursor.getLong(_cursorIndexOfId));
              final ArrayList<CluObjectData> _tmpCluObjectDataCollection = _collectionCluObjectData.get(_cursor.getLong(_cursorIndexOfId));
              final ArrayList<CluObjectValue> _tmpCluObjectValueCollection = _collectionCluObjectValue.get(_cursor.getLong(_cursorIndexOfId));
              _item = new WidgetContent(_tmpWidget);
              _item.setComponents(_tmpComponentsCollection);
              _item.setCluActions(_tmpCluActionCollection);
              _item.setCluObjectData(_tmpCluObjectDataCollection);
              _item.setCluObjectValue(_tmpCluObjectValueCollection);
              _result.add(_item);
            }
            // Commit marker set after building the whole list.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // Released on finalization so re-subscriptions can reuse the bound query.
        _statement.release();
      }
    });
  }

  /**
   * Returns the first action row for a component and event, or completes the Maybe empty when none
   * matches.
   */
  @Override
  public Maybe<Action> updateItemState(final long componentId, final ClickState trigger) {
    // Reads the action table directly with no join, filtering on componentId and the stored event
    // text.
    final String _sql = "SELECT a.* FROM `action` a WHERE a.componentId = ? AND a.event = ?";
    final int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, componentId);
    _argIndex = 2;
    // The trigger is turned into the same text that parseTrigger reads back, so the comparison
    // matches the stored event column.
    final String _tmp = __converters.toTriggerName(trigger);
    _statement.bindString(_argIndex, _tmp);
    return Maybe.fromCallable(new Callable<Action>() {
      @Override
      public Action call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfComponentId = CursorUtil.getColumnIndexOrThrow(_cursor, "componentId");
          final int _cursorIndexOfCluId = CursorUtil.getColumnIndexOrThrow(_cursor, "cluId");
          final int _cursorIndexOfCallType = CursorUtil.getColumnIndexOrThrow(_cursor, "callType");
          final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
          final int _cursorIndexOfObjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "objectName");
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfMethodId = CursorUtil.getColumnIndexOrThrow(_cursor, "methodId");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfFeatureId = CursorUtil.getColumnIndexOrThrow(_cursor, "featureId");
          final Action _result;
          // Only the first row is used; when several rows match, the query sets no order, so which
          // one comes first is not fixed.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpComponentId;
            _tmpComponentId = _cursor.getLong(_cursorIndexOfComponentId);
            final Long _tmpCluId;
            if (_cursor.isNull(_cursorIndexOfCluId)) {
              _tmpCluId = null;
            } else {
              _tmpCluId = _cursor.getLong(_cursorIndexOfCluId);
            }
            final ParamKind _tmpCallType;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfCallType);
            // callType is parsed to a ParamKind, as in the other action readers.
            _tmpCallType = __converters.parseCallType(_tmp_1);
            final ClickState _tmpEvent;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfEvent);
            _tmpEvent = __converters.parseTrigger(_tmp_2);
            final String _tmpObjectName;
            _tmpObjectName = _cursor.getString(_cursorIndexOfObjectName);
            final String _tmpIndex;
            if (_cursor.isNull(_cursorIndexOfIndex)) {
              _tmpIndex = null;
            } else {
              _tmpIndex = _cursor.getString(_cursorIndexOfIndex);
            }
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            final String _tmpMethodId;
            if (_cursor.isNull(_cursorIndexOfMethodId)) {
              _tmpMethodId = null;
            } else {
              _tmpMethodId = _cursor.getString(_cursorIndexOfMethodId);
            }
            final String _tmpObjectId;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmpObjectId = null;
            } else {
              _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
            }
            final String _tmpFeatureId;
            if (_cursor.isNull(_cursorIndexOfFeatureId)) {
              _tmpFeatureId = null;
            } else {
              _tmpFeatureId = _cursor.getString(_cursorIndexOfFeatureId);
            }
            // Constructor order matches the column order read above.
            _result = new Action(_tmpId,_tmpComponentId,_tmpCluId,_tmpCallType,_tmpEvent,_tmpObjectName,_tmpIndex,_tmpValue,_tmpMethodId,_tmpObjectId,_tmpFeatureId);
          } else {
            // No row gives null, which Maybe.fromCallable turns into an empty completion.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Kept bound across subscriptions, released on finalization.
        _statement.release();
      }
    });
  }

  /**
   * Flow of the interface's favourite widgets whose type is one of the given resolvers, ordered by
   * favouriteNumber, with child lists attached. With two resolvers the SQL reads "... w.type IN
   * (?,?) AND w.pageId = p.id AND p.interfaceId = ? ORDER BY w.favouriteNumber".
   */
  @Override
  public Flow<List<WidgetContent>> observeItemsByIds(final long pageId,
      final WidgetType2[] resolvers) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT w.* FROM widget w, page p WHERE w.isFavourite = 1 AND w.type IN (");
    // An empty array yields "IN ()", which SQLite treats as matching nothing, so the flow emits
    // empty lists.
    final int _inputSize = resolvers.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND w.pageId = p.id AND p.interfaceId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY w.favouriteNumber");
    final String _sql = _stringBuilder.toString();
    // One argument per resolver plus one for the interface id.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (WidgetType2 _item : resolvers) {
      // Each resolver is compared by its stored text name, the same name the widget adapter
      // writes.
      final String _tmp = __converters.toSceneResolverName(_item);
      _statement.bindString(_argIndex, _tmp);
      _argIndex++;
    }
    // The interface id comes right after the resolvers; with three resolvers they occupy 1 to 3
    // and the id goes to 4.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, pageId);
    // The watch list includes the child tables so changes to components, actions, object data or
    // values re-emit.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"Component","WidgetAction",
        "CluObjectData","CluObjectValue","widget","page"}, new Callable<List<WidgetContent>>() {
      @Override
      public List<WidgetContent> call() throws Exception {
        // Parents and children are read in one transaction per emission.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfIconVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "iconVisible");
            final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
            final int _cursorIndexOfIsLockedLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "isLockedLeft");
            final int _cursorIndexOfIsLockedRight = CursorUtil.getColumnIndexOrThrow(_cursor, "isLockedRight");
            final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
            final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisible");
            final int _cursorIndexOfFavouriteNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "favouriteNumber");
            final int _cursorIndexOfDefinedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "definedByUser");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final LongSparseArray<ArrayList<Component>> _collectionComponent = new LongSparseArray<ArrayList<Component>>();
            final LongSparseArray<ArrayList<WidgetAction>> _collectionCluAction = new LongSparseArray<ArrayList<WidgetAction>>();
            final LongSparseArray<ArrayList<CluObjectData>> _collectionCluObjectData = new LongSparseArray<ArrayList<CluObjectData>>();
            final LongSparseArray<ArrayList<CluObjectValue>> _collectionCluObjectValue = new LongSparseArray<ArrayList<CluObjectValue>>();
            // First pass registers every returned widget id in the four maps.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionComponent.containsKey(_tmpKey)) {
                _collectionComponent.put(_tmpKey, new ArrayList<Component>());
              }
              final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionCluAction.containsKey(_tmpKey_1)) {
                _collectionCluAction.put(_tmpKey_1, new ArrayList<WidgetAction>());
              }
              final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionCluObjectData.containsKey(_tmpKey_2)) {
                _collectionCluObjectData.put(_tmpKey_2, new ArrayList<CluObjectData>());
              }
              final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionCluObjectValue.containsKey(_tmpKey_3)) {
                _collectionCluObjectValue.put(_tmpKey_3, new ArrayList<CluObjectValue>());
              }
            }
            // Rewinds to before the first row for the build pass.
            _cursor.moveToPosition(-1);
            // One IN query per child table over the registered ids.
            __fetchRelationshipComponentAscomVelretecMygrentonEntityComponent(_collectionComponent);
            __fetchRelationshipCluActionAscomVelretecMygrentonEntityWidgetAction(_collectionCluAction);
            __fetchRelationshipCluObjectDataAscomVelretecMygrentonEntityCluObjectData(_collectionCluObjectData);
            __fetchRelationshipCluObjectValueAscomVelretecMygrentonEntityCluObjectValue(_collectionCluObjectValue);
            // One result per favourite row, in favouriteNumber order.
            final List<WidgetContent> _result = new ArrayList<WidgetContent>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final WidgetContent _item_1;
              final Widget _tmpWidget;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              final long _tmpPageId;
              _tmpPageId = _cursor.getLong(_cursorIndexOfPageId);
              final int _tmpNumber;
              _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
              final WidgetType2 _tmpType;
              final String _tmp_4;
              _tmp_4 = _cursor.getString(_cursorIndexOfType);
              // The stored type text is parsed back with the inverse of the converter used for the
              // IN filter.
              _tmpType = __converters.parseSceneResolver(_tmp_4);
              final boolean _tmpIsFavourite;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfIsFavourite);
              _tmpIsFavourite = _tmp_5 != 0;
              final String _tmpLabel;
              if (_cursor.isNull(_cursorIndexOfLabel)) {
                _tmpLabel = null;
              } else {
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
              }
              final String _tmpIcon;
              if (_cursor.isNull(_cursorIndexOfIcon)) {
                _tmpIcon = null;
              } else {
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
              }
              final boolean _tmpIconVisible;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfIconVisible);
              _tmpIconVisible = _tmp_6 != 0;
              final boolean _tmpIsLocked;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfIsLocked);
              _tmpIsLocked = _tmp_7 != 0;
              final boolean _tmpIsLockedLeft;
              final int _tmp_8;
              _tmp_8 = _cursor.getInt(_cursorIndexOfIsLockedLeft);
              _tmpIsLockedLeft = _tmp_8 != 0;
              final boolean _tmpIsLockedRight;
              final int _tmp_9;
              _tmp_9 = _cursor.getInt(_cursorIndexOfIsLockedRight);
              _tmpIsLockedRight = _tmp_9 != 0;
              final String _tmpExternalId;
              if (_cursor.isNull(_cursorIndexOfExternalId)) {
                _tmpExternalId = null;
              } else {
                _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
              }
              final boolean _tmpIsVisible;
              final int _tmp_10;
              _tmp_10 = _cursor.getInt(_cursorIndexOfIsVisible);
              _tmpIsVisible = _tmp_10 != 0;
              final int _tmpFavouriteNumber;
              _tmpFavouriteNumber = _cursor.getInt(_cursorIndexOfFavouriteNumber);
              final boolean _tmpDefinedByUser;
              final int _tmp_11;
              _tmp_11 = _cursor.getInt(_cursorIndexOfDefinedByUser);
              _tmpDefinedByUser = _tmp_11 != 0;
              final WidgetBackground _tmpBackground;
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpColor;
              if (_cursor.isNull(_cursorIndexOfColor)) {
                _tmpColor = null;
              } else {
                _tmpColor = _cursor.getString(_cursorIndexOfColor);
              }
              // No background only when both background columns are NULL.
              if (_tmpName == null && _tmpColor == null) {
                _tmpBackground = null;
              } else {
                final ThemeColor _tmpColor_1;
                _tmpColor_1 = __converters.parseTheme(_tmpColor);
                _tmpBackground = new WidgetBackground(_tmpName,_tmpColor_1);
              }
              _tmpWidget = new Widget(_tmpId,_tmpPageId,_tmpNumber,_tmpType,_tmpBackground,_tmpIsFavourite,_tmpLabel,_tmpIcon,_tmpIconVisible,_tmpIsLocked,_tmpIsLockedLeft,_tmpIsLockedRight,_tmpExternalId,_tmpIsVisible,_tmpFavouriteNumber,_tmpDefinedByUser);
              // Never null: each id was registered in the first pass.
              final ArrayList<Component> _tmpComponentsCollection = _collectionComponent.get(_cursor.getLong(_cursorIndexOfId));
              final ArrayList<WidgetAction> _tmpCluActionCollection = _collectionCluAction.get(_cursor.getLong(_cursorIndexOfId));
              final ArrayList<CluObjectData> _tmpCluObjectDataCollection = _collectionCluObjectData.get(_cursor.getLong(_cursorIndexOfId));
              final ArrayList<CluObjectValue> _tmpCluObjectValueCollection = _collectionCluObjectValue.get(_cursor.getLong(_cursorIndexOfId));
              _item_1 = new WidgetContent(_tmpWidget);
              _item_1.setComponents(_tmpComponentsCollection);
              _item_1.setCluActions(_tmpCluActionCollection);
              _item_1.setCluObjectData(_tmpCluObjectDataCollection);
              _item_1.setCluObjectValue(_tmpCluObjectValueCollection);
              _result.add(_item_1);
            }
            // Commit marker after the full list is built.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // The statement is bound to these resolvers and interface for the flow's whole life and
        // returned to the pool on finalization.
        _statement.release();
      }
    });
  }

  /**
   * Flow of the interface's favourite widgets whose type is not one of the given resolvers. For
   * the same arguments, every favourite with a stored type falls into exactly one of this flow and
   * observeItemsByIds.
   */
  @Override
  public Flow<List<WidgetContent>> observeItemsByIdsCached(final long pageId,
      final WidgetType2[] resolvers) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // NOT IN with an empty array is "NOT IN ()", which SQLite treats as true, so every favourite
    // of the interface is included.
    _stringBuilder.append("SELECT w.* FROM widget w, page p WHERE w.isFavourite = 1 AND w.type NOT IN (");
    final int _inputSize = resolvers.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND w.pageId = p.id AND p.interfaceId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY w.favouriteNumber");
    final String _sql = _stringBuilder.toString();
    // Resolvers take indexes 1 to n and the interface id takes n + 1.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (WidgetType2 _item : resolvers) {
      // Compared by stored text name, as written by the widget adapter.
      final String _tmp = __converters.toSceneResolverName(_item);
      _statement.bindString(_argIndex, _tmp);
      _argIndex++;
    }
    // Interface id placed after the resolver placeholders.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, pageId);
    // Same watch list as the IN variant, so child-row changes re-emit too.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"Component","WidgetAction",
        "CluObjectData","CluObjectValue","widget","page"}, new Callable<List<WidgetContent>>() {
      @Override
      public List<WidgetContent> call() throws Exception {
        // One transaction per emission for parents and children.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfIconVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "iconVisible");
            final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
            final int _cursorIndexOfIsLockedLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "isLockedLeft");
            final int _cursorIndexOfIsLockedRight = CursorUtil.getColumnIndexOrThrow(_cursor, "isLockedRight");
            final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
            final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisible");
            final int _cursorIndexOfFavouriteNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "favouriteNumber");
            final int _cursorIndexOfDefinedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "definedByUser");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final LongSparseArray<ArrayList<Component>> _collectionComponent = new LongSparseArray<ArrayList<Component>>();
            final LongSparseArray<ArrayList<WidgetAction>> _collectionCluAction = new LongSparseArray<ArrayList<WidgetAction>>();
            final LongSparseArray<ArrayList<CluObjectData>> _collectionCluObjectData = new LongSparseArray<ArrayList<CluObjectData>>();
            final LongSparseArray<ArrayList<CluObjectValue>> _collectionCluObjectValue = new LongSparseArray<ArrayList<CluObjectValue>>();
            // Registers each returned widget id before the child queries.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionComponent.containsKey(_tmpKey)) {
                _collectionComponent.put(_tmpKey, new ArrayList<Component>());
              }
              final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionCluAction.containsKey(_tmpKey_1)) {
                _collectionCluAction.put(_tmpKey_1, new ArrayList<WidgetAction>());
              }
              final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionCluObjectData.containsKey(_tmpKey_2)) {
                _collectionCluObjectData.put(_tmpKey_2, new ArrayList<CluObjectData>());
              }
              final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionCluObjectValue.containsKey(_tmpKey_3)) {
                _collectionCluObjectValue.put(_tmpKey_3, new ArrayList<CluObjectValue>());
              }
            }
            // Rewinds for the build pass.
            _cursor.moveToPosition(-1);
            // Fills the four maps with one IN query each.
            __fetchRelationshipComponentAscomVelretecMygrentonEntityComponent(_collectionComponent);
            __fetchRelationshipCluActionAscomVelretecMygrentonEntityWidgetAction(_collectionCluAction);
            __fetchRelationshipCluObjectDataAscomVelretecMygrentonEntityCluObjectData(_collectionCluObjectData);
            __fetchRelationshipCluObjectValueAscomVelretecMygrentonEntityCluObjectValue(_collectionCluObjectValue);
            // One result per favourite row, in favouriteNumber order.
            final List<WidgetContent> _result = new ArrayList<WidgetContent>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final WidgetContent _item_1;
              final Widget _tmpWidget;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              final long _tmpPageId;
              _tmpPageId = _cursor.getLong(_cursorIndexOfPageId);
              final int _tmpNumber;
              _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
              final WidgetType2 _tmpType;
              final String _tmp_4;
              _tmp_4 = _cursor.getString(_cursorIndexOfType);
              _tmpType = __converters.parseSceneResolver(_tmp_4);
              final boolean _tmpIsFavourite;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfIsFavourite);
              _tmpIsFavourite = _tmp_5 != 0;
              final String _tmpLabel;
              if (_cursor.isNull(_cursorIndexOfLabel)) {
                _tmpLabel = null;
              } else {
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
              }
              final String _tmpIcon;
              if (_cursor.isNull(_cursorIndexOfIcon)) {
                _tmpIcon = null;
              } else {
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
              }
              final boolean _tmpIconVisible;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfIconVisible);
              _tmpIconVisible = _tmp_6 != 0;
              final boolean _tmpIsLocked;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfIsLocked);
              _tmpIsLocked = _tmp_7 != 0;
              final boolean _tmpIsLockedLeft;
              final int _tmp_8;
              _tmp_8 = _cursor.getInt(_cursorIndexOfIsLockedLeft);
              _tmpIsLockedLeft = _tmp_8 != 0;
              final boolean _tmpIsLockedRight;
              final int _tmp_9;
              _tmp_9 = _cursor.getInt(_cursorIndexOfIsLockedRight);
              _tmpIsLockedRight = _tmp_9 != 0;
              final String _tmpExternalId;
              if (_cursor.isNull(_cursorIndexOfExternalId)) {
                _tmpExternalId = null;
              } else {
                _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
              }
              final boolean _tmpIsVisible;
              final int _tmp_10;
              _tmp_10 = _cursor.getInt(_cursorIndexOfIsVisible);
              _tmpIsVisible = _tmp_10 != 0;
              final int _tmpFavouriteNumber;
              _tmpFavouriteNumber = _cursor.getInt(_cursorIndexOfFavouriteNumber);
              final boolean _tmpDefinedByUser;
              final int _tmp_11;
              _tmp_11 = _cursor.getInt(_cursorIndexOfDefinedByUser);
              _tmpDefinedByUser = _tmp_11 != 0;
              final WidgetBackground _tmpBackground;
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpColor;
              if (_cursor.isNull(_cursorIndexOfColor)) {
                _tmpColor = null;
              } else {
                _tmpColor = _cursor.getString(_cursorIndexOfColor);
              }
              // No background only when name and colour are both NULL.
              if (_tmpName == null && _tmpColor == null) {
                _tmpBackground = null;
              } else {
                final ThemeColor _tmpColor_1;
                _tmpColor_1 = __converters.parseTheme(_tmpColor);
                _tmpBackground = new WidgetBackground(_tmpName,_tmpColor_1);
              }
              _tmpWidget = new Widget(_tmpId,_tmpPageId,_tmpNumber,_tmpType,_tmpBackground,_tmpIsFavourite,_tmpLabel,_tmpIcon,_tmpIconVisible,_tmpIsLocked,_tmpIsLockedLeft,_tmpIsLockedRight,_tmpExternalId,_tmpIsVisible,_tmpFavouriteNumber,_tmpDefinedByUser);
              // Lists exist for every id registered in the first pass.
              final ArrayList<Component> _tmpComponentsCollection = _collectionComponent.get(_cursor.getLong(_cursorIndexOfId));
              final ArrayList<WidgetAction> _tmpCluActionCollection = _collectionCluAction.get(_cursor.getLong(_cursorIndexOfId));
              final ArrayList<CluObjectData> _tmpCluObjectDataCollection = _collectionCluObjectData.get(_cursor.getLong(_cursorIndexOfId));
              final ArrayList<CluObjectValue> _tmpCluObjectValueCollection = _collectionCluObjectValue.get(_cursor.getLong(_cursorIndexOfId));
              _item_1 = new WidgetContent(_tmpWidget);
              _item_1.setComponents(_tmpComponentsCollection);
              _item_1.setCluActions(_tmpCluActionCollection);
              _item_1.setCluObjectData(_tmpCluObjectDataCollection);
              _item_1.setCluObjectValue(_tmpCluObjectValueCollection);
              _result.add(_item_1);
            }
            // Commit marker after building the list.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // Kept bound for the flow's life and returned to the pool on finalization.
        _statement.release();
      }
    });
  }

  // This DAO needs no type converters supplied by the database.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
