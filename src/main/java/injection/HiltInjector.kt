package injection

import com.velretec.mygrenton.MyVelretecApplication

/** Entry to the application component for the Application itself. */
object HiltInjector {
    fun injector(app: MyVelretecApplication) {
        (app.getGeneratedComponent() as AppComponent).inject(app)
    }
}
