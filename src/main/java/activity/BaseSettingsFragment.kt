/*
 * Turns app setting models into androidx Preference objects and keeps each one in step with its
 * model while the fragment lives. createPreference picks a builder from the setting's runtime
 * type. Each builder sets fixed properties once, and for settings that expose flows it launches a
 * collector in lifecycleScope that pushes later changes into the preference. User actions travel
 * back the other way: click listeners call the setting's callbacks, and the edit-text and
 * check-box builders write into the setting's own flows.
 */
package activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import app.settings.BannerSetting
import app.settings.BasicSetting
import app.settings.ButtonSetting
import app.settings.CategorySetting
import app.settings.CheckBoxSetting
import app.settings.EditTextSetting
import app.settings.RadioGroupSetting
import app.settings.Setting
import com.velretec.mygrenton.R
import com.velretec.mygrenton.view.settings.preference.BannerPreference
import com.velretec.mygrenton.view.settings.preference.BasicPreference
import com.velretec.mygrenton.view.settings.preference.ButtonPreference
import com.velretec.mygrenton.view.settings.preference.EditTextPreference
import com.velretec.mygrenton.view.settings.preference.RadioGroupPreference
import kotlinx.coroutines.launch
import viewmodels.ViewModelFactoryHelper

abstract class BaseSettingsFragment : PreferenceFragmentCompat() {

    /**
     * The factory of the settings' view models: the application component builds them, for
     * `by viewModels()` as for SettingsFragment's ViewModelProvider (viewModelFactory()).
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactoryHelper.getActivityFactory(requireActivity(), super.defaultViewModelProviderFactory)

    /**
     * Reads the overridden getter, so callers get the same activity-based factory that by
     * viewModels() resolves through.
     */
    protected fun viewModelFactory(): ViewModelProvider.Factory = defaultViewModelProviderFactory

    /**
     * The first matching branch wins, so a type that extends another listed type is built by
     * whichever check comes earlier. Any other Setting subtype throws when the screen is built.
     */
    protected fun createPreference(settingBase: Setting): Preference {
        return when (settingBase) {
            is BasicSetting -> createBasicPreference(settingBase)
            is CategorySetting -> createCategoryPreference(settingBase)
            is RadioGroupSetting -> createRadioGroupPreference(settingBase)
            is EditTextSetting -> createEditTextPreference(settingBase)
            is ButtonSetting -> createButtonPreference(settingBase)
            is CheckBoxSetting -> createCheckBoxPreference(settingBase)
            is BannerSetting -> createBannerPreference(settingBase)
            else -> throw IllegalStateException("Unknown setting type")
        }
    }

    protected fun createBasicPreference(setting: BasicSetting): Preference {
        val pref = BasicPreference(requireContext())
        // The collector lives in the fragment's lifecycleScope, not the view's, and runs until the
        // fragment is destroyed. A null visible or enabled leaves the current value alone. The
        // plain summary is set first and then replaced when summaryResId is present. For example,
        // summary "a" with a resource id shows the resource text.
        lifecycleScope.launch {
            setting.state.collect {
                if (it.visible != null) {
                    pref.isVisible = it.visible
                }
                if (it.enabled != null) {
                    pref.isEnabled = it.enabled
                }
                pref.setSummary(it.summary)
                if (it.summaryResId != null) {
                    pref.setSummary(getString(it.summaryResId))
                }
            }
        }
        pref.layoutResource = setting.layout ?: R.layout.pref_simple
        pref.title = getString(setting.titleResId)
        // Applies the current state at build time with the same precedence: the resource id wins
        // over the plain summary.
        val initialState = setting.state.value
        if (initialState.summaryResId != null) {
            pref.setSummary(getString(initialState.summaryResId))
        } else {
            pref.setSummary(initialState.summary)
        }
        // Returning true marks the click as handled even when the setting has no listener.
        pref.setOnPreferenceClickListener {
            setting.onClickListener?.invoke(setting)
            return@setOnPreferenceClickListener true
        }
        return pref
    }

    protected fun createCategoryPreference(categorySetting: CategorySetting): PreferenceCategory {
        val pref = PreferenceCategory(requireContext())
        pref.layoutResource = categorySetting.layout ?: R.layout.pref_category
        // An explicit title wins. If both title and titleResId are null, the !! throws
        // NullPointerException.
        pref.title = categorySetting.title ?: getString(categorySetting.titleResId!!)
        pref.isEnabled = categorySetting.isEnabled
        return pref
    }

    protected fun createRadioGroupPreference(radioGroupSetting: RadioGroupSetting): RadioGroupPreference {
        val pref = RadioGroupPreference(requireContext())
        pref.title = radioGroupSetting.title ?: getString(radioGroupSetting.titleResId!!)
        pref.setOptions(radioGroupSetting.values)
        // The setting's listener is passed through as-is, so selection handling belongs to the
        // setting.
        pref.setSelectionListener(radioGroupSetting.onClickListener)
        return pref
    }

    protected fun createBannerPreference(bannerSetting: BannerSetting): Preference {
        val pref = BannerPreference(requireContext())
        // Button texts are only set when a resource id is given; otherwise BannerPreference keeps
        // whatever it had.
        if (bannerSetting.negativeBtnTextResId != null) {
            pref.setNegativeText(getString(bannerSetting.negativeBtnTextResId))
        }
        if (bannerSetting.positiveBtnTextResId != null) {
            pref.setPositiveText(getString(bannerSetting.positiveBtnTextResId))
        }
        if (bannerSetting.onNegativeClickListener != null) {
            // The safe call re-reads the listener when the button is clicked, so the click uses
            // whatever listener the setting holds at that moment.
            pref.setNegativeAction {
                bannerSetting.onNegativeClickListener?.invoke(bannerSetting)
            }
        }
        if (bannerSetting.onPositiveClickListener != null) {
            pref.setPositiveAction { bannerSetting.onPositiveClickListener?.invoke(bannerSetting) }
        }
        if (bannerSetting.positiveBtnTextResId != null) {
            pref.setPositiveText(getString(bannerSetting.positiveBtnTextResId))
        }
        // A null content keeps the previous message, and a null isVisible keeps the current
        // visibility.
        lifecycleScope.launch {
            bannerSetting.state.collect {
                if (it.content != null) {
                    pref.setMessage(it.content)
                }
                if (it.isVisible != null) {
                    pref.isVisible = it.isVisible
                }
            }
        }
        return pref
    }

    protected fun createEditTextPreference(setting: EditTextSetting): EditTextPreference {
        val pref = EditTextPreference(preferenceManager.context)
        pref.setHint(getString(setting.hintResId))
        pref.setPasswordToggleEnabled(setting.password)
        pref.setNumeric(setting.isNumber)
        pref.setMaxLength(setting.maxChars)
        // Typing writes the text back into the setting's state with textEditedByUser set. The
        // collector below then skips the title, so the field is not overwritten by its own echo.
        pref.textChangeListener = {
            setting.state.value = setting.state.value.copy(text = it, textEditedByUser = true)
        }
        pref.passwordToggleListener = setting.onPasswordMaskToggleClick
        pref.setOnPreferenceClickListener {
            setting.onClick.invoke()
            return@setOnPreferenceClickListener true
        }
        lifecycleScope.launch {
            setting.state.collect {
                if (it.isVisible != null) {
                    pref.isVisible = it.isVisible
                }
                if (it.isEnabled != null) {
                    pref.isEnabled = it.isEnabled
                }
                // Only states not marked as user edits copy text into the title, and a null text
                // shows as an empty string. Once a state carries textEditedByUser = true, later
                // updates with that flag still set leave the title alone.
                if (!it.textEditedByUser) {
                    pref.setTitle((it.text ?: ""))
                }
            }
        }
        return pref
    }

    protected fun createButtonPreference(setting: ButtonSetting): ButtonPreference {
        val pref = ButtonPreference(preferenceManager.context)
        pref.setText(getString(setting.labelResId))
        pref.setAction { setting.onClickListener.invoke(setting) }
        lifecycleScope.launch {
            setting.state.collect {
                if (it.isVisible != null) {
                    pref.isVisible = it.isVisible
                }
                if (it.isEnabled != null) {
                    // Applied through the list view's message queue while the view exists
                    val list = listView
                    if (list != null) {
                        // With a list view present, the change is queued behind any work already
                        // posted to it. Before the view exists or after it is gone, the change is
                        // applied at once.
                        list.post {
                            pref.isEnabled = it.isEnabled
                        }
                    } else {
                        pref.isEnabled = it.isEnabled
                    }
                }
            }
        }
        return pref
    }

    protected fun createCheckBoxPreference(checkBoxSetting: CheckBoxSetting): Preference {
        val pref = CheckBoxPreference(requireContext())
        // Checked and enabled come from two separate flows, each with its own collector, so either
        // can change without the other.
        lifecycleScope.launch {
            checkBoxSetting.isChecked.collect {
                pref.isChecked = it
            }
        }
        lifecycleScope.launch {
            checkBoxSetting.isEnabled.collect {
                pref.isEnabled = it
            }
        }
        pref.layoutResource = checkBoxSetting.layout ?: R.layout.pref_checkbox
        pref.title = checkBoxSetting.title ?: getString(checkBoxSetting.titleResId!!)
        // Not persisted, so the checked state comes only from the isChecked flow and never from
        // stored preferences.
        pref.isPersistent = false
        pref.setOnPreferenceClickListener {
            // Toggles by emitting the negation of the current value: false emits true, and the
            // collector above then checks the box. The callback runs after the emit, so it sees
            // the new value.
            lifecycleScope.launch {
                checkBoxSetting.isChecked.emit(checkBoxSetting.isChecked.value.not())
                checkBoxSetting.onClickListener?.invoke(checkBoxSetting)
            }
            return@setOnPreferenceClickListener true
        }
        if (checkBoxSetting.summaryResId != null) {
            pref.summary = getString(checkBoxSetting.summaryResId)
        }
        // A TwoStatePreference shows summaryOn or summaryOff according to its checked state, in
        // place of the plain summary when these are set.
        if (checkBoxSetting.summaryResIdOn != null) {
            pref.summaryOn = getString(checkBoxSetting.summaryResIdOn)
        }
        if (checkBoxSetting.summaryResIdOff != null) {
            pref.summaryOff = getString(checkBoxSetting.summaryResIdOff)
        }
        return pref
    }

    /**
     * Builds no preferences from XML, so preferences reach the screen only by attaching what the
     * builders return.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Sets the background on the root view that super builds, so it sits behind the whole
        // preference list.
        view.setBackgroundResource(R.color.velretecRed_background)
        return view
    }

}
