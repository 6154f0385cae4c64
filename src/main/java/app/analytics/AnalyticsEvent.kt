/*
 * Defines every analytics event the app can report as one sealed class tree, where each leaf class
 * is one event and the intermediate sealed classes group events by screen or feature. Each event
 * carries a fixed name, exposed only through toString(), and a map of string parameters that is
 * empty unless a leaf overrides it. Callers build a leaf instance and read toString() and params
 * from it. Because each level is sealed, a when over any group can be exhaustive without an else
 * branch. Names are string literals picked per class; they are not derived from where a class sits
 * in the tree.
 */
package app.analytics

import app.statistics.Period
import app.statistics.StatisticsObject
import app.widget4.WidgetType2 as WidgetType

/**
 * The name is private and reachable only through toString(), so whatever sends events must use
 * toString() to get it. None of the classes here override equals, so two instances of the same
 * event compare as different objects; match events with is checks, not ==.
 */
sealed class AnalyticsEvent(private val name: String) {
    /**
     * Subclasses override this with their own initialized val. The base constructor never reads
     * params, so by the time a caller reads it, an override is already set.
     */
    open val params: Map<String, String> = emptyMap()
    override fun toString(): String = name

    sealed class WidgetEvent(name: String) : AnalyticsEvent(name) {
        /**
         * The name embeds the lowercased toString() of the widget type. For example, a type whose
         * toString() gives "Lamp" yields "widget_lamp_tap_primary". Changing how WidgetType prints
         * therefore changes the event name.
         */
        class WidgetTapPrimary(widgetType: WidgetType) : WidgetEvent("widget_${widgetType.toString().toLowerCase()}_tap_primary")
        /**
         * The whole event name is whatever analyticsEventName() returns for the given widget type;
         * nothing is added to it here.
         */
        class WidgetCustom(widgetType: WidgetType) : WidgetEvent(widgetType.analyticsEventName())

        /**
         * Unlike WidgetTapPrimary, every thermostat event has a fixed name and puts the widget
         * type in params under "widget_type", lowercased from its toString(). One event name
         * therefore covers all widget types.
         */
        sealed class ThermostatEvent(name: String) : WidgetEvent(name) {
            /**
             * Groups the on and off pair so that a caller can handle both with one is check on
             * this type.
             */
            sealed class ThermostatStateEvent(name: String) : ThermostatEvent(name) {
                class ThermostatStateOn(widgetType: WidgetType) : ThermostatStateEvent("sheet_thermostat_state_on") {
                    override val params = mapOf("widget_type" to widgetType.toString().toLowerCase())
                }

                class ThermostatStateOff(widgetType: WidgetType) : ThermostatStateEvent("sheet_thermostat_state_off") {
                    override val params = mapOf("widget_type" to widgetType.toString().toLowerCase())
                }
            }

            /**
             * Groups the manual and scheduled mode choices; each one only adds "widget_type" to
             * params.
             */
            sealed class ThermostatModeEvent(name: String) : ThermostatEvent(name) {
                class ThermostatModeManual(widgetType: WidgetType) : ThermostatModeEvent("sheet_thermostat_mode_manual") {
                    override val params = mapOf("widget_type" to widgetType.toString().toLowerCase())
                }

                class ThermostatModeScheduled(widgetType: WidgetType) : ThermostatModeEvent("sheet_thermostat_mode_scheduled") {
                    override val params = mapOf("widget_type" to widgetType.toString().toLowerCase())
                }
            }

            /**
             * Groups the heat and cool direction choices; each one carries only "widget_type" in
             * params.
             */
            sealed class ThermostatControlDirectionEvent(name: String) : ThermostatEvent(name) {
                class ThermostatControlDirectionHeat(widgetType: WidgetType) : ThermostatControlDirectionEvent("sheet_thermostat_control_direction_heat") {
                    override val params = mapOf("widget_type" to widgetType.toString().toLowerCase())
                }

                class ThermostatControlDirectionCool(widgetType: WidgetType) : ThermostatControlDirectionEvent("sheet_thermostat_control_direction_cool") {
                    override val params = mapOf("widget_type" to widgetType.toString().toLowerCase())
                }
            }

            /**
             * The chosen value goes into "selected_option" through Float.toString(). For example,
             * 21.5f becomes "21.5" and 21f becomes "21.0", so the text always has a decimal part.
             */
            class ThermostatManualSet(widgetType: WidgetType, value: Float) : ThermostatEvent("sheet_thermostat_manual_set") {
                override val params = mapOf("widget_type" to widgetType.toString().toLowerCase(), "selected_option" to value.toString())
            }

            /**
             * The fan speed goes into "selected_option" as plain integer text. For example, 3
             * becomes "3".
             */
            class ThermostatFanSpeedSet(widgetType: WidgetType, speed: Int) : ThermostatEvent("sheet_thermostat_fan_speed_set") {
                override val params = mapOf("widget_type" to widgetType.toString().toLowerCase(), "selected_option" to speed.toString())
            }

            /**
             * Carries only the widget type and no value, unlike the manual and fan speed setters.
             */
            class ThermostatScheduledEdit(widgetType: WidgetType) : ThermostatEvent("sheet_thermostat_scheduled_edit") {
                override val params = mapOf("widget_type" to widgetType.toString().toLowerCase())
            }
        }
    }

    /**
     * Schedule events carry no parameters; each one is identified by its name alone.
     */
    sealed class ScheduleEvent(name: String) : AnalyticsEvent(name) {
        sealed class ScheduleMainEvent(name: String) : ScheduleEvent(name) {
            /**
             * Interval events and edit events are separate sealed groups under the main schedule
             * group, so an is check on ScheduleMainEvent matches both groups and also the three
             * plain events at the end.
             */
            sealed class ScheduleIntervalEvent(name: String) : ScheduleMainEvent(name) {
                class ScheduleIntervalStartTapped : ScheduleIntervalEvent("schedule_interval_start_tapped")
                class ScheduleIntervalValueTapped : ScheduleIntervalEvent("schedule_interval_value_tapped")
                class ScheduleIntervalSave : ScheduleIntervalEvent("schedule_interval_save")
                class ScheduleIntervalBack : ScheduleIntervalEvent("schedule_interval_back")
            }

            sealed class ScheduleEditEvent(name: String) : ScheduleMainEvent(name) {
                class ScheduleEdit : ScheduleEditEvent("schedule_edit")
                class ScheduleEditBack : ScheduleEditEvent("schedule_edit_back")
                class ScheduleEditEditInterval : ScheduleEditEvent("schedule_edit_edit_interval")
                class ScheduleEditAddInterval : ScheduleEditEvent("schedule_edit_add_interval")
                class ScheduleEditDeleteInterval : ScheduleEditEvent("schedule_edit_delete_interval")
                class ScheduleEditSetDefaultIntervals : ScheduleEditEvent("schedule_edit_set_default_intervals")
                class ScheduleEditSave : ScheduleEditEvent("schedule_edit_save")
                class ScheduleEditDeleteSection : ScheduleEditEvent("schedule_edit_delete_section")
                class ScheduleEditSelectDay : ScheduleEditEvent("schedule_edit_select_day")
                class ScheduleEditDeselectDay : ScheduleEditEvent("schedule_edit_deselect_day")
            }

            /**
             * These three extend ScheduleMainEvent directly, so they match neither the interval
             * group nor the edit group.
             */
            class ScheduleAddNew : ScheduleMainEvent("schedule_add_new")
            class ScheduleBack : ScheduleMainEvent("schedule_back")
            class ScheduleSave : ScheduleMainEvent("schedule_save")
        }
    }

    sealed class StatisticsEvent(name: String) : AnalyticsEvent(name) {
        sealed class StatisticsCategoriesEvent(name: String) : StatisticsEvent(name) {
            sealed class StatisticsSearchEvent(name: String) : StatisticsCategoriesEvent(name) {
                class StatisticsSearchStart : StatisticsSearchEvent("statistics_search_start")
                class StatisticsSearchCancel : StatisticsSearchEvent("statistics_search_cancel")

                /**
                 * The text is put into params exactly as given, without trimming. An empty search
                 * gives "text" to "".
                 */
                class StatisticsSearchInput(text: String) : StatisticsSearchEvent("statistics_search_input") {
                    override val params = mapOf("text" to text)
                }
            }

            sealed class StatisticsCategoriesItemEvent(name: String) : StatisticsCategoriesEvent(name) {
                /**
                 * The category's string property is sent as "category_id". The event name stays
                 * the same for every category.
                 */
                class StatisticsCategoriesSelectCategory(category: StatisticsObject.StatisticsCategory) : StatisticsCategoriesItemEvent("statistics_categories_select_category") {
                    override val params = mapOf("category_id" to category.string)
                }

                class StatisticsCategoriesDeselectSection : StatisticsCategoriesItemEvent("statistics_categories_deselect_section")
                class StatisticsCategoriesSelectObject : StatisticsCategoriesItemEvent("statistics_categories_select_object")
                class StatisticsCategoriesDone : StatisticsCategoriesItemEvent("statistics_categories_done")
                class StatisticsCategoriesCancel : StatisticsCategoriesItemEvent("statistics_categories_cancel")
            }

            /**
             * This group is declared inside StatisticsCategoriesEvent but extends StatisticsEvent
             * directly. So an is StatisticsCategoriesEvent check is false for its events, while is
             * StatisticsEvent is true.
             */
            sealed class StatisticsCategoryEvent(name: String) : StatisticsEvent(name) {
                class StatisticsCategorySelectObject : StatisticsCategoryEvent("statistics_category_select_object")
                class StatisticsCategoryDeselectSection : StatisticsCategoryEvent("statistics_category_deselect_section")
                class StatisticsCategoryDone : StatisticsCategoryEvent("statistics_category_done")
                class StatisticsCategoryCancel : StatisticsCategoryEvent("statistics_category_cancel")
            }

            /**
             * Like the category group above, this alert group extends StatisticsEvent rather than
             * the enclosing StatisticsCategoriesEvent, so it matches only checks against
             * StatisticsEvent or against its own type.
             */
            sealed class EmptySelectedObjectsAlertEvent(name: String) : StatisticsEvent(name) {
                class EmptySelectedObjectsAlertConfirm : EmptySelectedObjectsAlertEvent("empty_selected_objects_alert_confirm")
                class EmptySelectedObjectsAlertCancel : EmptySelectedObjectsAlertEvent("empty_selected_objects_alert_cancel")
            }
        }

        /**
         * Browse events cover moving between timespans, changing the period and showing chart
         * annotations; only the period change carries a parameter.
         */
        sealed class StatisticsBrowseEvent(name: String) : StatisticsEvent(name) {
            class StatisticsBrowseNextTimespanSelected : StatisticsBrowseEvent("statistics_browse_next_timespan_selected")
            class StatisticsBrowsePrevTimespanSelected : StatisticsBrowseEvent("statistics_browse_prev_timespan_selected")

            /**
             * The period's string property is sent as "period". For example, moving between two
             * periods logs the same event name with a different "period" value.
             */
            class StatisticsBrowsePeriodChange(period: Period) : StatisticsBrowseEvent("statistics_browse_period_change") {
                override val params = mapOf("period" to period.string)
            }

            class StatisticsBrowseAnnotationShowUp : StatisticsBrowseEvent("statistics_browse_annotation_show_up")
            class StatisticsBrowseAnnotationMove : StatisticsBrowseEvent("statistics_browse_annotation_move")
            class StatisticsBrowseAnnotationHide : StatisticsBrowseEvent("statistics_browse_annotation_hide")
        }
    }

    /**
     * Pin lock events are split by screen: entering, verifying or changing a pin, biometry, widget
     * selection and settings.
     */
    sealed class PinLockEvent(name: String) : AnalyticsEvent(name) {
        sealed class PinLockEnterPinEvent(name: String) : PinLockEvent(name) {
            /**
             * The next and verify steps each have their own sealed group holding a single event.
             * Matching on a group type is therefore the same as matching that one event.
             */
            sealed class PinLockEnterPinNextEvent(name: String) : PinLockEnterPinEvent(name) {
                class PinLockEnterPinNext : PinLockEnterPinNextEvent("pin_lock_enter_pin_next")
            }

            sealed class PinLockEnterPinVerifyEvent(name: String) : PinLockEnterPinEvent(name) {
                class PinLockEnterPinVerifyDone : PinLockEnterPinVerifyEvent("pin_lock_enter_pin_verify_done")
            }

            class PinLockEnterPinCancel : PinLockEnterPinEvent("pin_lock_enter_pin_cancel")
        }

        sealed class PinLockVerifyPinEvent(name: String) : PinLockEvent(name) {
            class PinLockVerifyPinDone : PinLockVerifyPinEvent("pin_lock_verify_pin_done")
            class PinLockVerifyPinCancel : PinLockVerifyPinEvent("pin_lock_verify_pin_cancel")
        }

        sealed class PinLockSelectWidgetsEvent(name: String) : PinLockEvent(name) {
            /**
             * The selected option string goes into params unchanged under "selected_option". The
             * explicit Map<String, String> type matches the base declaration.
             */
            class PinLockSelectWidgetsChanged(value: String) : PinLockSelectWidgetsEvent("pin_lock_select_widgets_changed") {
                override val params: Map<String, String> = mapOf("selected_option" to value)
            }
        }

        sealed class PinLockBiometryEvent(name: String) : PinLockEvent(name) {
            class PinLockBiometrySuccess : PinLockBiometryEvent("pin_lock_biometry_success")
            class PinLockBiometryFailure : PinLockBiometryEvent("pin_lock_biometry_failure")
        }

        /**
         * Each settings toggle is its own sealed pair of enabled and disabled events, so the new
         * state is carried by the class and its name, not by a parameter.
         */
        sealed class PinLockSettingsEvent(name: String) : PinLockEvent(name) {
            sealed class PinLockSettingsUsePinEvent(name: String) : PinLockSettingsEvent(name) {
                class PinLockSettingsUsePinEnabled : PinLockSettingsUsePinEvent("pin_lock_settings_use_pin_enabled")
                class PinLockSettingsUsePinDisabled : PinLockSettingsUsePinEvent("pin_lock_settings_use_pin_disabled")
            }

            sealed class PinLockSettingsWidgetEvent(name: String) : PinLockSettingsEvent(name) {
                class PinLockSettingsWidgetEnabled : PinLockSettingsWidgetEvent("pin_lock_settings_widget_enabled")
                class PinLockSettingsWidgetDisabled : PinLockSettingsWidgetEvent("pin_lock_settings_widget_disabled")
            }

            sealed class PinLockSettingsBiometricsEvent(name: String) : PinLockSettingsEvent(name) {
                class PinLockSettingsBiometricsEnabled : PinLockSettingsBiometricsEvent("pin_lock_settings_biometrics_enabled")
                class PinLockSettingsBiometricsDisabled : PinLockSettingsBiometricsEvent("pin_lock_settings_biometrics_disabled")
            }

            sealed class PinLockSettingsInterfaceEvent(name: String) : PinLockSettingsEvent(name) {
                class PinLockSettingsInterfaceEnabled : PinLockSettingsInterfaceEvent("pin_lock_settings_interface_enabled")
                class PinLockSettingsInterfaceDisabled : PinLockSettingsInterfaceEvent("pin_lock_settings_interface_disabled")
            }

            /**
             * Extends PinLockSettingsEvent directly, so it falls under none of the enabled and
             * disabled pairs.
             */
            class PinLockSettingsSelectWidgets : PinLockSettingsEvent("pin_lock_settings_select_widgets")
        }

        sealed class PinLockChangePinEvent(name: String) : PinLockEvent(name) {
            class PinLockChangePinCancel : PinLockChangePinEvent("pin_lock_change_pin_cancel")
        }
    }

    /**
     * Nothing in this hierarchy extends this group, and a sealed class cannot be created directly,
     * so no ReservedEvent instance can be made from the classes here.
     */
    sealed class ReservedEvent(name: String) : AnalyticsEvent(name)

    sealed class IntercomEvent(name: String) : AnalyticsEvent(name) {
        sealed class IntercomIncomingCallEvent(name: String) : IntercomEvent(name) {
            class IntercomIncomingCallAnswer : IntercomIncomingCallEvent("intercom_incoming_call_answer")
            class IntercomIncomingCallDecline : IntercomIncomingCallEvent("intercom_incoming_call_decline")
        }

        /**
         * Sits directly under IntercomEvent, outside the incoming call group, so an is
         * IntercomIncomingCallEvent check does not match it.
         */
        class IntercomMissedCall : IntercomEvent("intercom_missed_call")

        sealed class IntercomOutgoingCallEvent(name: String) : IntercomEvent(name) {
            /**
             * The names in this group start with "confirm_outgoing_call" and have no "intercom_"
             * prefix, unlike their siblings. Filtering event names by prefix would miss them even
             * though the classes sit under IntercomEvent.
             */
            sealed class ConfirmOutgoingCallEvent(name: String) : IntercomOutgoingCallEvent(name) {
                class ConfirmOutgoingCall : ConfirmOutgoingCallEvent("confirm_outgoing_call")
                class ConfirmOutgoingCallConfirm : ConfirmOutgoingCallEvent("confirm_outgoing_call_confirm")
                class ConfirmOutgoingCallCancel : ConfirmOutgoingCallEvent("confirm_outgoing_call_cancel")
            }

            class IntercomOutgoingCallEnd : IntercomOutgoingCallEvent("intercom_outgoing_call_end")
        }

        sealed class IntercomCallEvent(name: String) : IntercomEvent(name) {
            sealed class IntercomCallOpenLockEvent(name: String) : IntercomCallEvent(name) {
                /**
                 * The two lock actions differ only by the number suffix in the class and the event
                 * name; no parameter says which lock was opened.
                 */
                class IntercomCallOpenLock1 : IntercomCallOpenLockEvent("intercom_call_open_lock_1")
                class IntercomCallOpenLock2 : IntercomCallOpenLockEvent("intercom_call_open_lock_2")
            }

            /**
             * Speaker and phone output choices are separate events rather than one event with a
             * parameter.
             */
            sealed class IntercomCallSoundEvent(name: String) : IntercomCallEvent(name) {
                class IntercomCallSoundSpeaker : IntercomCallSoundEvent("intercom_call_sound_speaker")
                class IntercomCallSoundPhone : IntercomCallSoundEvent("intercom_call_sound_phone")
            }

            class IntercomCallMute : IntercomCallEvent("intercom_call_mute")
            class IntercomCallUnmute : IntercomCallEvent("intercom_call_unmute")
            class IntercomCallEnd : IntercomCallEvent("intercom_call_end")
            class IntercomCallTakePhoto : IntercomCallEvent("intercom_call_take_photo")
        }

        sealed class IntercomSettingsEvent(name: String) : IntercomEvent(name) {
            /**
             * Each permission has its own allow event; this group has no deny counterpart.
             */
            sealed class IntercomSettingsPermissionEvent(name: String) : IntercomSettingsEvent(name) {
                class IntercomSettingsMicrophoneAllow : IntercomSettingsPermissionEvent("intercom_settings_microphone_allow")
                class IntercomSettingsNotificationsAllow : IntercomSettingsPermissionEvent("intercom_settings_notifications_allow")
                class IntercomSettingsReadPhoneStateAllow : IntercomSettingsPermissionEvent("intercom_settings_read_phone_state_allow")
                class IntercomSettingsPhotosAllow : IntercomSettingsPermissionEvent("intercom_settings_photos_allow")
            }

            class IntercomSettingsSipConfiguration : IntercomSettingsEvent("intercom_settings_sip_configuration")
        }

        sealed class IntercomSipSettingsEvent(name: String) : IntercomEvent(name) {
            /**
             * EnterNumber also sits in this password group, outside the mask and unmask mode
             * group, so is IntercomSipPasswordEvent matches it but is IntercomSipPasswordModeEvent
             * does not.
             */
            sealed class IntercomSipPasswordEvent(name: String) : IntercomSipSettingsEvent(name) {
                sealed class IntercomSipPasswordModeEvent(name: String) : IntercomSipPasswordEvent(name) {
                    class IntercomSipSettingsEnterPassword : IntercomSipPasswordModeEvent("intercom_sip_settings_enter_password")
                    class IntercomSipSettingsUnmaskPassword : IntercomSipPasswordModeEvent("intercom_sip_settings_unmask_password")
                    class IntercomSipSettingsMaskPassword : IntercomSipPasswordModeEvent("intercom_sip_settings_mask_password")
                }

                class IntercomSipSettingsEnterNumber : IntercomSipPasswordEvent("intercom_sip_settings_enter_number")
            }

            class IntercomSipSettingsDocsTap : IntercomSipSettingsEvent("intercom_sip_settings_docs_tap")
            class IntercomSipSettingsSave : IntercomSipSettingsEvent("intercom_sip_settings_save")
            class IntercomSipSettingsCancel : IntercomSipSettingsEvent("intercom_sip_settings_cancel")

            /**
             * Four events share this group. The last one uses the "intercom_sip_settings_" prefix
             * instead of "intercom_remove_sip_config", so group membership, not name prefix, is
             * what ties them together.
             */
            sealed class IntercomRemoveSipConfigEvent(name: String) : IntercomSipSettingsEvent(name) {
                class IntercomRemoveSipConfigConfirm : IntercomRemoveSipConfigEvent("intercom_remove_sip_config_confirm")
                class IntercomRemoveSipConfigCancel : IntercomRemoveSipConfigEvent("intercom_remove_sip_config_cancel")
                class IntercomRemoveSipConfig : IntercomRemoveSipConfigEvent("intercom_remove_sip_config")
                class IntercomSipSettingsRemoveConfig : IntercomRemoveSipConfigEvent("intercom_sip_settings_remove_config")
            }
        }
    }

    sealed class MigrationEvent(name: String) : AnalyticsEvent(name) {
        /**
         * The qualified supertype AnalyticsEvent.MigrationEvent refers to the enclosing
         * MigrationEvent itself. This event has no parameters.
         */
        class MovedFromAddInterfaceUrl : AnalyticsEvent.MigrationEvent("moved_from_add_interface_url")
    }

}
