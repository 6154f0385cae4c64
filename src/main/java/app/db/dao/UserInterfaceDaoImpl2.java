/*
 * Stores and reads user-interface records in SQLite through Room. The records are the interface
 * itself, its pages, widgets, components, Clu object data and values, actions, widget actions and
 * push objects. The constructor builds one insertion adapter per entity, which binds object fields
 * to positional parameters, plus a set of shared UPDATE and DELETE statements that are pooled and
 * reused across calls. Blocking add, update and delete methods each run one statement inside a
 * transaction on the caller's thread. The coroutine methods run the same steps through
 * CoroutinesRoom.execute, and the read methods return either a lazy RxJava Maybe or a coroutine
 * result. Every path shares one RoomDatabase and one ProtocolConverters instance, which turns
 * enums into the strings stored in columns and parses them back.
 */
package app.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Action;
import app.model.CluObjectData;
import app.model.CluObjectValue;
import app.model.Component;
import app.model.ComponentState;
import app.model.Encryption;
import app.model.InterfaceAppearance;
import app.model.Page;
import app.model.PushConfig;
import app.model.PushObject;
import app.model.Range;
import app.model.ServerType;
import app.model.StatisticsConfig;
import app.model.StorageMode;
import app.model.ThemeColor;
import app.model.UserInterface;
import app.model.Widget;
import app.model.WidgetAction;
import app.model.WidgetBackground;
import app.statistics.StatisticsObject.StatisticsCategory;
import app.statistics.StatisticsObject.StatisticsType;
import converters.ProtocolConverters;

import io.reactivex.Maybe;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class UserInterfaceDaoImpl2 implements AppDatabase2 {
  /**
   * Every adapter, shared statement and query in this class runs against this database, and each
   * write begins and ends its transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * A single converter instance serves every bind and every read, so an enum written by one method
   * parses back through the matching parse method in another.
   */
  private final ProtocolConverters __typeConverters = new ProtocolConverters();

  /**
   * Each insertion adapter holds one INSERT statement that Room compiles once and rebinds for
   * every entity passed to insertAndReturnId.
   */
  private final EntityInsertionAdapter<UserInterface> __insertionAdapterOfUserInterface;

  private final EntityInsertionAdapter<Page> __insertionAdapterOfPage;

  private final EntityInsertionAdapter<Widget> __insertionAdapterOfWidget;

  private final EntityInsertionAdapter<Component> __insertionAdapterOfComponent;

  private final EntityInsertionAdapter<CluObjectData> __insertionAdapterOfCluObjectData;

  private final EntityInsertionAdapter<CluObjectValue> __insertionAdapterOfCluObjectValue;

  private final EntityInsertionAdapter<Action> __insertionAdapterOfAction;

  private final EntityInsertionAdapter<WidgetAction> __insertionAdapterOfWidgetAction;

  private final EntityInsertionAdapter<PushObject> __insertionAdapterOfPushObject;

  /**
   * Binds only the primary key, so a delete through this adapter ignores every other field of the
   * UserInterface passed in.
   */
  private final EntityDeletionOrUpdateAdapter<UserInterface> __deletionAdapterOfUserInterface;

  /**
   * This and the next two statements each set one lock column of a widget row. The plain one sets
   * isLocked, _1 sets isLockedLeft and _2 sets isLockedRight.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateIsLocked;

  private final SharedSQLiteStatement __preparedStmtOfUpdateIsLocked_1;

  private final SharedSQLiteStatement __preparedStmtOfUpdateIsLocked_2;

  /**
   * Shared statements are acquired before binding and released after running, so concurrent
   * callers each get their own compiled statement from the pool.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateConnectionType;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMeasurementKey;

  private final SharedSQLiteStatement __preparedStmtOfDeleteWithId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteWithName;

  /**
   * Clears the whole userInterface table; no WHERE clause is bound.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public UserInterfaceDaoImpl2(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInterface = new EntityInsertionAdapter<UserInterface>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next rowid, while a
        // nonzero id is stored as given. For example, an interface built with id 0 comes back from
        // insertAndReturnId as a new rowid such as 5. With OR ABORT, reusing an existing id fails
        // the statement and rolls back the insert.
        return "INSERT OR ABORT INTO `UserInterface` (`id`,`externalId`,`version`,`name`,`connectionType`,`interfaceType`,`lastUsedTimestamp`,`theme`,`icon`,`useDarkMode`,`showHomeScreen`,`showBrandCard`,`useFavoritePage`,`key`,`iv`,`pushSupported`,`pushEnabled`,`measurementKey`,`selectedObjectsCategory`,`selectedObjectsType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UserInterface value) {
        // Parameter 1 must be the id because it feeds the nullif placeholder; the other indexes
        // follow the column list in createQuery one to one.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getExternalId());
        stmt.bindLong(3, value.getVersion());
        stmt.bindString(4, value.getName());
        // The converter may map the connection type to null, so the column is written as NULL
        // rather than passing null to bindString.
        final String _tmp = __typeConverters.toStorageModeName(value.getConnectionType());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1 = __typeConverters.toServerTypeName(value.getInterfaceType());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        stmt.bindLong(7, value.getLastUsedTimestamp());
        // Appearance, encryption, push config and statistics are nested objects flattened into
        // columns of this same row. Their getters are dereferenced without checks, so each must be
        // non-null.
        final InterfaceAppearance _tmpInterfaceAppearance = value.getInterfaceAppearance();
        // Theme, icon, key and iv go through bindString without a null check, so they must not be
        // null.
        stmt.bindString(8, __typeConverters.toThemeName(_tmpInterfaceAppearance.getTheme()));
        stmt.bindString(9, _tmpInterfaceAppearance.getIcon());
        // Booleans are stored as 1 or 0; reads turn any nonzero value back into true.
        final int _tmp_2 = _tmpInterfaceAppearance.getUseDarkMode() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final int _tmp_3 = _tmpInterfaceAppearance.getShowHomeScreen() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final int _tmp_4 = _tmpInterfaceAppearance.getShowBrandCard() ? 1 : 0;
        stmt.bindLong(12, _tmp_4);
        final int _tmp_5 = _tmpInterfaceAppearance.getUseFavoritePage() ? 1 : 0;
        stmt.bindLong(13, _tmp_5);
        final Encryption _tmpEncryption = value.getEncryption();
        stmt.bindString(14, _tmpEncryption.getKey());
        stmt.bindString(15, _tmpEncryption.getIv());
        final PushConfig _tmpPushConfig = value.getPushConfig();
        final int _tmp_6 = _tmpPushConfig.getSupported() ? 1 : 0;
        stmt.bindLong(16, _tmp_6);
        final int _tmp_7 = _tmpPushConfig.getEnabled() ? 1 : 0;
        stmt.bindLong(17, _tmp_7);
        final StatisticsConfig _tmpStatistics = value.getStatistics();
        // The measurement key is optional and may stay NULL until updateMeasurementKey sets it.
        if (_tmpStatistics.getMeasurementKey() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmpStatistics.getMeasurementKey());
        }
        // Category and type are optional selections; a null from either converter is stored as
        // NULL.
        final String _tmp_8 = __typeConverters.toStatisticsCategoryString(_tmpStatistics.getSelectedObjectsCategory());
        if (_tmp_8 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_8);
        }
        final String _tmp_9 = __typeConverters.toStatisticsTypeString(_tmpStatistics.getSelectedObjectsType());
        if (_tmp_9 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_9);
        }
      }
    };
    this.__insertionAdapterOfPage = new EntityInsertionAdapter<Page>(__db) {
      @Override
      protected String createQuery() {
        // Same id rule as the interface insert: an id of 0 lets SQLite pick the key, and the
        // returned rowid is the new page id.
        return "INSERT OR ABORT INTO `Page` (`id`,`interfaceId`,`number`,`name`,`icon`,`isFullscreenWidget`,`isVisible`,`isStatisticsPage`,`definedByUser`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Page value) {
        stmt.bindLong(1, value.getId());
        // The owning interface id is whatever the caller set on the Page; no check here ties it to
        // an existing row.
        stmt.bindLong(2, value.getInterfaceId());
        stmt.bindLong(3, value.getNumber());
        // Page name and icon are optional and are written as NULL when absent.
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIcon());
        }
        // The four page flags are stored as 1 or 0 in columns 6 to 9.
        final int _tmp = value.isFullscreenWidget() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1 = value.isVisible() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2 = value.isStatisticsPage() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        final int _tmp_3 = value.getDefinedByUser() ? 1 : 0;
        stmt.bindLong(9, _tmp_3);
      }
    };
    this.__insertionAdapterOfWidget = new EntityInsertionAdapter<Widget>(__db) {
      @Override
      protected String createQuery() {
        // The widget row carries its page id plus the background's name and color flattened into
        // the last two columns.
        return "INSERT OR ABORT INTO `Widget` (`id`,`pageId`,`number`,`type`,`isFavourite`,`label`,`icon`,`iconVisible`,`isLocked`,`isLockedLeft`,`isLockedRight`,`externalId`,`isVisible`,`favouriteNumber`,`definedByUser`,`name`,`color`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Widget value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPageId());
        stmt.bindLong(3, value.getNumber());
        // The widget type converter result is bound without a null check, so the type must map to
        // a non-null name.
        stmt.bindString(4, __typeConverters.toSceneResolverName(value.getType()));
        final int _tmp = value.isFavourite() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // Label, icon and externalId are the optional widget strings; each is written as NULL when
        // missing.
        if (value.getLabel() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLabel());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIcon());
        }
        final int _tmp_1 = value.getIconVisible() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2 = value.isLocked() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3 = value.isLockedLeft() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        final int _tmp_4 = value.isLockedRight() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        if (value.getExternalId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getExternalId());
        }
        final int _tmp_5 = value.isVisible() ? 1 : 0;
        stmt.bindLong(13, _tmp_5);
        // favouriteNumber is a plain long and is always written, even when the widget is not a
        // favourite.
        stmt.bindLong(14, value.getFavouriteNumber());
        final int _tmp_6 = value.getDefinedByUser() ? 1 : 0;
        stmt.bindLong(15, _tmp_6);
        // The background is optional as a whole. When it is absent, both of its columns are NULL;
        // when it is present, both name and color are written.
        final WidgetBackground _tmpBackground = value.getBackground();
        if (_tmpBackground != null) {
          stmt.bindString(16, _tmpBackground.getName());
          stmt.bindString(17, __typeConverters.toThemeName(_tmpBackground.getColor()));
        } else {
          stmt.bindNull(16);
          stmt.bindNull(17);
        }
      }
    };
    this.__insertionAdapterOfComponent = new EntityInsertionAdapter<Component>(__db) {
      @Override
      protected String createQuery() {
        // A component row flattens two optional nested objects: the state into columns 13 to 18
        // and the range into min and max.
        return "INSERT OR ABORT INTO `Component` (`id`,`widgetId`,`rowId`,`type`,`label`,`image`,`onIndication`,`offIndication`,`imageColor`,`indication`,`unit`,`value`,`callType`,`cluId`,`objectName`,`index`,`objectId`,`featureId`,`min`,`max`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Component value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getWidgetId());
        stmt.bindLong(3, value.getRowId());
        // Type, imageColor, indication and unit are converted to names and bound with no null
        // check, so each must convert to a non-null string.
        stmt.bindString(4, __typeConverters.toComponentTypeName(value.getType()));
        if (value.getLabel() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLabel());
        }
        if (value.getImage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getImage());
        }
        // On and off indication strings are independent; either may be NULL.
        if (value.getOnIndication() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOnIndication());
        }
        if (value.getOffIndication() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOffIndication());
        }
        stmt.bindString(9, __typeConverters.toThemeName(value.getImageColor()));
        stmt.bindString(10, __typeConverters.toIndicationName(value.getIndication()));
        stmt.bindString(11, __typeConverters.toUnitName(value.getUnit()));
        if (value.getValue() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getValue());
        }
        // A missing state writes NULL into all six state columns. A present state requires
        // callType, objectName and index, while cluId, objectId and featureId stay optional.
        final ComponentState _tmpState = value.getState();
        if (_tmpState != null) {
          stmt.bindString(13, __typeConverters.toReferenceTypeName(_tmpState.getCallType()));
          if (_tmpState.getCluId() == null) {
            stmt.bindNull(14);
          } else {
            // cluId is a boxed number here, so it is bound as a long only when set.
            stmt.bindLong(14, _tmpState.getCluId());
          }
          stmt.bindString(15, _tmpState.getObjectName());
          stmt.bindString(16, _tmpState.getIndex());
          if (_tmpState.getObjectId() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _tmpState.getObjectId());
          }
          if (_tmpState.getFeatureId() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpState.getFeatureId());
          }
        } else {
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
        }
        // The range is written as two doubles or as two NULLs; a range with one bound is not
        // possible through this path.
        final Range _tmpRange = value.getRange();
        if (_tmpRange != null) {
          stmt.bindDouble(19, _tmpRange.getMin());
          stmt.bindDouble(20, _tmpRange.getMax());
        } else {
          stmt.bindNull(19);
          stmt.bindNull(20);
        }
      }
    };
    this.__insertionAdapterOfCluObjectData = new EntityInsertionAdapter<CluObjectData>(__db) {
      @Override
      protected String createQuery() {
        // In Clu object data only cluId may be NULL; all other strings are bound directly and must
        // be non-null.
        return "INSERT OR ABORT INTO `CluObjectData` (`id`,`widgetId`,`callType`,`cluId`,`objectName`,`index`,`valueName`,`currentValue`,`objectId`,`featureId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CluObjectData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getWidgetId());
        // The call type is stored through the same reference-type converter that the component
        // state uses.
        stmt.bindString(3, __typeConverters.toReferenceTypeName(value.getCallType()));
        if (value.getCluId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getCluId());
        }
        stmt.bindString(5, value.getObjectName());
        stmt.bindString(6, value.getIndex());
        stmt.bindString(7, value.getValueName());
        stmt.bindString(8, value.getCurrentValue());
        stmt.bindString(9, value.getObjectId());
        stmt.bindString(10, value.getFeatureId());
      }
    };
    this.__insertionAdapterOfCluObjectValue = new EntityInsertionAdapter<CluObjectValue>(__db) {
      @Override
      protected String createQuery() {
        // Holds one value per row as both text and number; numberValue is always bound as a
        // double.
        return "INSERT OR ABORT INTO `CluObjectValue` (`id`,`widgetId`,`cluId`,`textValue`,`numberValue`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CluObjectValue value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getWidgetId());
        if (value.getCluId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCluId());
        }
        // textValue is bound without a null check, so an empty value must be an empty string, not
        // null.
        stmt.bindString(4, value.getTextValue());
        stmt.bindDouble(5, value.getNumberValue());
      }
    };
    this.__insertionAdapterOfAction = new EntityInsertionAdapter<Action>(__db) {
      @Override
      protected String createQuery() {
        // An action belongs to a component through componentId and stores its trigger event next
        // to the call target.
        return "INSERT OR ABORT INTO `Action` (`id`,`componentId`,`cluId`,`callType`,`event`,`objectName`,`index`,`value`,`methodId`,`objectId`,`featureId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Action value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getComponentId());
        if (value.getCluId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCluId());
        }
        // Call type and event are required and are stored as converter names; objectName is also
        // required.
        stmt.bindString(4, __typeConverters.toCallTypeName(value.getCallType()));
        stmt.bindString(5, __typeConverters.toTriggerName(value.getEvent()));
        stmt.bindString(6, value.getObjectName());
        // Index, value, methodId, objectId and featureId are optional call details, each written
        // as NULL when absent.
        if (value.getIndex() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIndex());
        }
        if (value.getValue() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getValue());
        }
        if (value.getMethodId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMethodId());
        }
        if (value.getObjectId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getObjectId());
        }
        if (value.getFeatureId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFeatureId());
        }
      }
    };
    this.__insertionAdapterOfWidgetAction = new EntityInsertionAdapter<WidgetAction>(__db) {
      @Override
      protected String createQuery() {
        // A widget action carries both a widgetId and a componentId and adds paramId and paramType
        // on top of the fields an Action has.
        return "INSERT OR ABORT INTO `WidgetAction` (`id`,`widgetId`,`componentId`,`cluId`,`callType`,`event`,`objectName`,`index`,`value`,`methodId`,`paramId`,`paramType`,`featureId`,`objectId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, WidgetAction value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getWidgetId());
        stmt.bindLong(3, value.getComponentId());
        if (value.getCluId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getCluId());
        }
        stmt.bindString(5, __typeConverters.toCallTypeName(value.getCallType()));
        stmt.bindString(6, __typeConverters.toTriggerName(value.getEvent()));
        stmt.bindString(7, value.getObjectName());
        if (value.getIndex() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIndex());
        }
        if (value.getValue() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getValue());
        }
        if (value.getMethodId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMethodId());
        }
        if (value.getParamId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getParamId());
        }
        // The param type converter may return null, and that is stored as NULL.
        final String _tmp = __typeConverters.toRpcParamName(value.getParamType());
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp);
        }
        if (value.getFeatureId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFeatureId());
        }
        if (value.getObjectId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getObjectId());
        }
      }
    };
    this.__insertionAdapterOfPushObject = new EntityInsertionAdapter<PushObject>(__db) {
      @Override
      protected String createQuery() {
        // A push object links an interface to a Clu name and object name; the push queries below
        // match on these two columns.
        return "INSERT OR ABORT INTO `PushObject` (`id`,`interfaceId`,`cluName`,`objectName`,`objectType`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PushObject value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getInterfaceId());
        // All three strings are required here, as each goes straight to bindString.
        stmt.bindString(3, value.getCluName());
        stmt.bindString(4, value.getObjectName());
        stmt.bindString(5, value.getObjectType());
      }
    };
    this.__deletionAdapterOfUserInterface = new EntityDeletionOrUpdateAdapter<UserInterface>(__db) {
      @Override
      protected String createQuery() {
        // Deletes by primary key only; any other field values of the passed object have no effect.
        return "DELETE FROM `UserInterface` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UserInterface value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfUpdateIsLocked = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The table is named in lowercase here and as `Widget` in the insert. SQLite matches table
        // names case-insensitively, so both refer to the same table.
        final String _query = "UPDATE widget SET isLocked = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIsLocked_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE widget SET isLockedLeft = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIsLocked_2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE widget SET isLockedRight = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateConnectionType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the converted connection type, which may be NULL, and parameter 2 is the
        // interface id.
        final String _query = "UPDATE userInterface SET connectionType = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMeasurementKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Passing null as the key clears the stored measurement key.
        final String _query = "UPDATE userInterface SET `measurementKey` = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes at most one interface, matched by primary key.
        final String _query = "DELETE FROM userInterface WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteWithName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches by name, so every interface with that exact name is removed, not just the first.
        final String _query = "DELETE FROM userInterface WHERE name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM userInterface";
        return _query;
      }
    };
  }

  @Override
  public long addUserInterface(final UserInterface userInterface) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfUserInterface.insertAndReturnId(userInterface);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long addPage(final Page page) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPage.insertAndReturnId(page);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long addWidget(final Widget widget) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfWidget.insertAndReturnId(widget);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long addComponent(final Component component) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfComponent.insertAndReturnId(component);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long addCluObjectData(final CluObjectData data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCluObjectData.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long addCluObjectValue(final CluObjectValue value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCluObjectValue.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long addAction(final Action action) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfAction.insertAndReturnId(action);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long addWidgetAction(final WidgetAction action) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfWidgetAction.insertAndReturnId(action);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long addPushObject(final PushObject pushObject) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPushObject.insertAndReturnId(pushObject);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object updateIsLocked(final long id, final boolean isLocked,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsLocked.acquire();
        int _argIndex = 1;
        // The boolean is bound as 1 or 0 into parameter 1 and the widget id into parameter 2,
        // matching the order of the SET and WHERE placeholders.
        final int _tmp = isLocked ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateIsLocked.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateIsLockedLeft(final long id, final boolean isLocked,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsLocked_1.acquire();
        int _argIndex = 1;
        final int _tmp = isLocked ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateIsLocked_1.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateIsLockedRight(final long id, final boolean isLocked,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsLocked_2.acquire();
        int _argIndex = 1;
        final int _tmp = isLocked ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateIsLocked_2.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public void updateConnectionType(final long id, final StorageMode connectionType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateConnectionType.acquire();
    int _argIndex = 1;
    final String _tmp = __typeConverters.toStorageModeName(connectionType);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateConnectionType.release(_stmt);
    }
  }

  @Override
  public Object updateMeasurementKey(final long interfaceId, final String measurementKey,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMeasurementKey.acquire();
        int _argIndex = 1;
        if (measurementKey == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, measurementKey);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, interfaceId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateMeasurementKey.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public void deleteWithId(final long deviceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWithId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, deviceId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteWithId.release(_stmt);
    }
  }

  @Override
  public Maybe<UserInterface> getUserInterfaceById(final long cluId) {
    final String _sql = "SELECT ui.* FROM userInterface ui, clu c WHERE c.interfaceId = ui.id AND c.id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cluId);
    return Maybe.fromCallable(new Callable<UserInterface>() {
      @Override
      public UserInterface call() throws Exception {
        // The cursor is closed in finally, so it is closed even when a column lookup or parse
        // throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name because ui.* fixes no order. A missing column
          // throws IllegalArgumentException instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
          final int _cursorIndexOfInterfaceType = CursorUtil.getColumnIndexOrThrow(_cursor, "interfaceType");
          final int _cursorIndexOfLastUsedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUsedTimestamp");
          final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfUseDarkMode = CursorUtil.getColumnIndexOrThrow(_cursor, "useDarkMode");
          final int _cursorIndexOfShowHomeScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "showHomeScreen");
          final int _cursorIndexOfShowBrandCard = CursorUtil.getColumnIndexOrThrow(_cursor, "showBrandCard");
          final int _cursorIndexOfUseFavoritePage = CursorUtil.getColumnIndexOrThrow(_cursor, "useFavoritePage");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfIv = CursorUtil.getColumnIndexOrThrow(_cursor, "iv");
          final int _cursorIndexOfPushSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "pushSupported");
          final int _cursorIndexOfPushEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "pushEnabled");
          final int _cursorIndexOfMeasurementKey = CursorUtil.getColumnIndexOrThrow(_cursor, "measurementKey");
          final int _cursorIndexOfSelectedObjectsCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedObjectsCategory");
          final int _cursorIndexOfSelectedObjectsType = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedObjectsType");
          final UserInterface _result;
          // Only the first row is read; if the join yields more, the rest are ignored.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpExternalId;
            _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final StorageMode _tmpConnectionType;
            final String _tmp;
            // connectionType is nullable, and parseStorageMode receives null for a NULL column.
            if (_cursor.isNull(_cursorIndexOfConnectionType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfConnectionType);
            }
            _tmpConnectionType = __typeConverters.parseStorageMode(_tmp);
            final ServerType _tmpInterfaceType;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfInterfaceType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfInterfaceType);
            }
            // The interface type is mandatory on read. If parsing yields null, the callable throws
            // IllegalStateException and the Maybe signals an error instead of a value.
            final ServerType _tmp_2 = __typeConverters.parseServerType(_tmp_1);
            if (_tmp_2 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.velretec.mygrenton.model.db.entity.InterfaceType', but it was NULL.");
            } else {
              _tmpInterfaceType = _tmp_2;
            }
            final long _tmpLastUsedTimestamp;
            _tmpLastUsedTimestamp = _cursor.getLong(_cursorIndexOfLastUsedTimestamp);
            final InterfaceAppearance _tmpInterfaceAppearance;
            final ThemeColor _tmpTheme;
            final String _tmp_3;
            // Theme, icon, key and iv are read without NULL checks, mirroring the insert that
            // never writes NULL into them.
            _tmp_3 = _cursor.getString(_cursorIndexOfTheme);
            _tmpTheme = __typeConverters.parseTheme(_tmp_3);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            final boolean _tmpUseDarkMode;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfUseDarkMode);
            _tmpUseDarkMode = _tmp_4 != 0;
            final boolean _tmpShowHomeScreen;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfShowHomeScreen);
            _tmpShowHomeScreen = _tmp_5 != 0;
            final boolean _tmpShowBrandCard;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfShowBrandCard);
            _tmpShowBrandCard = _tmp_6 != 0;
            final boolean _tmpUseFavoritePage;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfUseFavoritePage);
            _tmpUseFavoritePage = _tmp_7 != 0;
            // Nested objects are rebuilt from their flattened columns in the argument order their
            // constructors take, before the outer UserInterface is assembled.
            _tmpInterfaceAppearance = new InterfaceAppearance(_tmpTheme,_tmpIcon,_tmpUseDarkMode,_tmpShowHomeScreen,_tmpShowBrandCard,_tmpUseFavoritePage);
            final Encryption _tmpEncryption;
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
            final String _tmpIv;
            _tmpIv = _cursor.getString(_cursorIndexOfIv);
            _tmpEncryption = new Encryption(_tmpKey,_tmpIv);
            final PushConfig _tmpPushConfig;
            final boolean _tmpSupported;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfPushSupported);
            _tmpSupported = _tmp_8 != 0;
            final boolean _tmpEnabled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfPushEnabled);
            _tmpEnabled = _tmp_9 != 0;
            _tmpPushConfig = new PushConfig(_tmpSupported,_tmpEnabled);
            final StatisticsConfig _tmpStatistics;
            final String _tmpMeasurementKey;
            // A NULL measurement key is kept as null, which is the state updateMeasurementKey(…,
            // null) produces.
            if (_cursor.isNull(_cursorIndexOfMeasurementKey)) {
              _tmpMeasurementKey = null;
            } else {
              _tmpMeasurementKey = _cursor.getString(_cursorIndexOfMeasurementKey);
            }
            final StatisticsCategory _tmpSelectedObjectsCategory;
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfSelectedObjectsCategory)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfSelectedObjectsCategory);
            }
            _tmpSelectedObjectsCategory = __typeConverters.parseStatisticsCategory(_tmp_10);
            final StatisticsType _tmpSelectedObjectsType;
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfSelectedObjectsType)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfSelectedObjectsType);
            }
            _tmpSelectedObjectsType = __typeConverters.parseStatisticsType(_tmp_11);
            _tmpStatistics = new StatisticsConfig(_tmpMeasurementKey,_tmpSelectedObjectsCategory,_tmpSelectedObjectsType);
            // The eleven constructor arguments follow the same grouping as the insert: scalar
            // columns first, then appearance, encryption, push config and statistics.
            _result = new UserInterface(_tmpId,_tmpExternalId,_tmpVersion,_tmpName,_tmpConnectionType,_tmpInterfaceType,_tmpLastUsedTimestamp,_tmpInterfaceAppearance,_tmpEncryption,_tmpPushConfig,_tmpStatistics);
          } else {
            // No matching Clu or interface yields null, so the Maybe completes without emitting.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<Long> getDemoInterfaceId() {
    final String _sql = "SELECT ui.id FROM UserInterface ui WHERE ui.name ='DEMO' LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            // The id column is read by position 0 because the query selects only that column; a
            // NULL id becomes null and the Maybe completes empty.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            // No interface named 'DEMO' gives null, so subscribers see completion with no value.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object fetchConnectionType(final long interfaceId,
      final Continuation<? super StorageMode> $completion) {
    final String _sql = "SELECT connectionType FROM userInterface WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, interfaceId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<StorageMode>() {
      @Override
      public StorageMode call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final StorageMode _result;
          if(_cursor.moveToFirst()) {
            final String _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(0);
            }
            // The stored name goes through the same converter as the write path; a NULL column
            // passes null to parseStorageMode.
            _result = __typeConverters.parseStorageMode(_tmp);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Maybe<StorageMode> getConnectionType(final long interfaceId) {
    final String _sql = "SELECT connectionType FROM userInterface WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, interfaceId);
    return Maybe.fromCallable(new Callable<StorageMode>() {
      @Override
      public StorageMode call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final StorageMode _result;
          if(_cursor.moveToFirst()) {
            final String _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(0);
            }
            _result = __typeConverters.parseStorageMode(_tmp);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getMeasurementKey(final long deviceId,
      final Continuation<? super String> $completion) {
    final String _sql = "SELECT measurementKey FROM userInterface WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Releasing here, right after closing the cursor, returns the query to the pool once the
          // coroutine has read its one result.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Maybe<List<Encryption>> getKeyAndIvByPushObject(final String cluName,
      final String objectName) {
    final String _sql = "SELECT ui.`key`, ui.iv FROM UserInterface ui, PushObject po \n        WHERE po.interfaceId = ui.id AND po.cluName = ? AND po.objectName = ? AND ui.pushEnabled = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Both arguments go through bindString, so neither may be null.
    _statement.bindString(_argIndex, cluName);
    _argIndex = 2;
    _statement.bindString(_argIndex, objectName);
    return Maybe.fromCallable(new Callable<List<Encryption>>() {
      @Override
      public List<Encryption> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from the cursor count up front. It is never null, so no match emits
          // an empty list rather than completing the Maybe empty.
          final List<Encryption> _result = new ArrayList<Encryption>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Encryption _item;
            final String _tmpKey;
            // Columns are read by position, 0 for key and 1 for iv, matching the SELECT order.
            _tmpKey = _cursor.getString(0);
            final String _tmpIv;
            _tmpIv = _cursor.getString(1);
            _item = new Encryption(_tmpKey,_tmpIv);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<PushObject>> getAllPushObjects() {
    final String _sql = "SELECT po.* FROM UserInterface ui, PushObject po WHERE po.interfaceId = ui.id AND ui.pushEnabled = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<PushObject>>() {
      @Override
      public List<PushObject> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name because po.* fixes no order; the five values
          // feed the PushObject constructor in its argument order.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInterfaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "interfaceId");
          final int _cursorIndexOfCluName = CursorUtil.getColumnIndexOrThrow(_cursor, "cluName");
          final int _cursorIndexOfObjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "objectName");
          final int _cursorIndexOfObjectType = CursorUtil.getColumnIndexOrThrow(_cursor, "objectType");
          // As with the key lookup, an empty result is an empty list, which the Maybe still emits
          // as a value.
          final List<PushObject> _result = new ArrayList<PushObject>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PushObject _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpInterfaceId;
            _tmpInterfaceId = _cursor.getLong(_cursorIndexOfInterfaceId);
            final String _tmpCluName;
            _tmpCluName = _cursor.getString(_cursorIndexOfCluName);
            final String _tmpObjectName;
            _tmpObjectName = _cursor.getString(_cursorIndexOfObjectName);
            final String _tmpObjectType;
            _tmpObjectType = _cursor.getString(_cursorIndexOfObjectType);
            _item = new PushObject(_tmpId,_tmpInterfaceId,_tmpCluName,_tmpObjectName,_tmpObjectType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // This DAO needs no type converters supplied from outside
  public static List<Class<?>> getRequiredConverters() {
    // Collections.emptyList returns a shared immutable list, so callers cannot add converters to
    // it.
    return Collections.emptyList();
  }
}
