package basesettings

/**
 * The base that IntercomSipSettingsFragment names: the settings fragments' one base, which hands
 * out the application component's view-model factory.
 */
typealias BaseSettingsFragment = activity.BaseSettingsFragment
