package app.settings

/** One entry of a settings-style list, shown by the settings fragments as a preference. */
interface Setting
