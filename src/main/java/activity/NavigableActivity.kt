/*
 * Base for screens in a full-screen dialog layout. setupContentView inflates the binding and
 * applies edge-to-edge, then onCreate sends the close button to the back dispatcher. When a
 * subclass gives an icon, onCreate also sends the top-end action to onIconClick. The binding is
 * lateinit, so setupContentView must have run before the body of onCreate touches its views.
 */
package activity

import base.BaseActivity
import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.ActivitySettingsFullScreenDialoogBinding

abstract class NavigableActivity : BaseActivity() {

    private lateinit var binding: ActivitySettingsFullScreenDialoogBinding
    abstract val navigationIconRes: Int?

    protected override fun setupContentView() {
        binding = ActivitySettingsFullScreenDialoogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupEdgeToEdge()
    }

    override fun getDecorRootView(): ConstraintLayout {
        return binding.root
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.ibClose.setOnClickListener(::onNavigateClick)
        // With a null icon, the action view keeps its layout look and gets no listener, so
        // onIconClick is never called.
        if (navigationIconRes != null) {
            binding.endTopAction.setImageResource(navigationIconRes!!)
            binding.endTopAction.setOnClickListener(::onHelpClick)
        }

    }

    private fun onHelpClick(view: View) {
        onIconClick()
    }

    abstract fun onIconClick()

    private fun onNavigateClick(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onSupportNavigateUp(): Boolean {
        navigateUp()
        return true
    }

    open fun navigateUp() {
        onBackPressedDispatcher.onBackPressed()
    }
}
