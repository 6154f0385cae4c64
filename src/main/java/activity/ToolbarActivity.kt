package activity

import base.BaseActivity
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.annotation.MenuRes
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.ActivitySettingsBinding

/**
 * An activity with a toolbar whose title is taken from [titleRes].
 */
abstract class ToolbarActivity : BaseActivity() {

    protected lateinit var binding: ActivitySettingsBinding

    abstract val titleRes: Int

    abstract val navigationIcon: Int

    protected override fun setupContentView() {
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun getDecorRootView(): ConstraintLayout {
        return binding.root
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar(binding.abl.toolbar, navigationIcon)
        // setupEdgeToEdge runs after the toolbar and its title are set up, so views can rely on them.
        setupEdgeToEdge()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up is routed through the back dispatcher, so it behaves exactly like back, including any
        // registered callbacks.
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    override fun setupToolbar(toolbar: Toolbar, @MenuRes menuRes: Int) {
        super.setupToolbar(toolbar, menuRes)
        // Set after the base call, so this title wins over any title the base setup applied.
        supportActionBar?.title = getString(titleRes)
    }
}
