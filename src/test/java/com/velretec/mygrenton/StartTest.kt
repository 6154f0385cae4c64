package com.velretec.mygrenton

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.shadows.ShadowNetworkCapabilities
import com.velretec.mygrenton.view.briribex.page.statistics.objectselection.StatisticsObjectSelectionActivity
import app.statistics.api.MeasurementApi
import com.patrykandpatrick.vico.views.chart.ComposedChartView
import java.time.LocalDate
import java.time.ZoneId
import java.util.Base64
import org.json.JSONObject
import standin.controller.ControllerStandIn
import standin.statistics.StatisticsStandIn
import android.content.ComponentName
import android.content.pm.ShortcutManager
import com.velretec.mygrenton.view.singleaction.SingleActionActivity
import android.content.IntentFilter
import com.auth0.android.Auth0
import com.auth0.android.authentication.storage.SharedPreferencesStorage
import com.auth0.android.provider.AuthenticationActivity
import com.auth0.android.result.Credentials
import app.auth.CredentialsRepository
import java.util.Date
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.widget.EditText
import android.widget.ImageView
import app.settings.PinTimeout
import app.verify.SetPinDialog
import app.verify.PinEntryDialog
import com.velretec.mygrenton.view.settings.requirepin.RequirePINActivity
import com.velretec.mygrenton.view.briribex.page.camera.CameraActivity
import com.velretec.mygrenton.view.settings.license.LicenseActivity
import org.robolectric.annotation.GraphicsMode
import standin.camera.RtspCameraStandIn
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import app.thermostat2.ThermostatSheetFragment
import app.widget3.BistableDetailsSheet
import app.remote.AudioRemoteControllerFragment
import androidx.recyclerview.widget.RecyclerView
import com.velretec.mygrenton.view.briribex.page.eventschedule.EventScheduleActivity
import com.velretec.mygrenton.view.briribex.page.schedule.EditScheduleActivity
import com.velretec.mygrenton.view.briribex.page.thermostatsheetV2.EditThermostatActivity
import com.velretec.mygrenton.view.briribex.page.thermostatsheet.EditThermostatScheduleActivity
import app.interval2.EditScheduleFragment
import app.interval2.IntervalEditFragment
import android.widget.NumberPicker
import com.velretec.mygrenton.view.briribex.page.multi_sensor.MultiSensorActivity
import com.velretec.mygrenton.view.briribex.page.ac_controller.ACControllerActivity
import com.velretec.mygrenton.view.circle_slider.slider.BaseCircleSlider
import app.schedule.RuleListFragment
import ui.adapter.ItemListAdapter
import androidx.compose.ui.state.ToggleableState
import demo.DemoCluObjects
import model.CluAttribute
import time.TimeProvider
import java.time.Duration
import android.Manifest
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import com.velretec.mygrenton.view.qrscanner.QrScannerActivity
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import okio.Buffer
import com.velretec.mygrenton.view.loaddata.LoadDataActivity
import com.velretec.mygrenton.view.loaddata.CloudLoadDataActivity
import com.velretec.mygrenton.view.entermanually.EnterManuallyActivity
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.MockResponse
import kotlin.math.abs
import android.view.View
import android.view.MotionEvent
import android.os.SystemClock
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velretec.mygrenton.model.db.AppDatabase
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity
import com.velretec.mygrenton.oregano.screen.setup.SetupActivity
import com.velretec.mygrenton.view.splashscreen.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import app.credentials.CredentialStore
import com.google.firebase.messaging.RemoteMessage
import com.velretec.mygrenton.model.intercom.call.service.IntercomCallPreparationService
import com.velretec.mygrenton.model.intercom.call.service.IntercomCallRunningService
import com.velretec.mygrenton.model.notification.push.PushService
import com.velretec.mygrenton.view.call.CallActivity
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.concurrent.thread
import org.junit.Assert.assertNull
import app.prefs.PreferenceStore
import com.velretec.mygrenton.view.settings.intercom.IntercomSetupActivity
import com.velretec.mygrenton.view.settings.intercom.sip.IntercomSipSettingsActivity
import crypto.AesCipher
import intercom.SipIntercom
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import standin.sip.SipPeerStandIn
import android.view.SurfaceView
import androidx.core.content.IntentCompat
import com.google.android.gms.vision.CameraSource
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import connection.ConnectionData
import com.auth0.android.provider.RedirectActivity
import injection.AppComponent
import okhttp3.OkHttpClient
import okhttp3.Request
import standin.signin.SignInStandIn
import com.velretec.mygrenton.view.briribex.missedcall.MissedCallDialogActivity
import com.velretec.mygrenton.view.call.OutgoingCallActivity
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.util.TypedValue
import app.verify.VerifyFingerprintDialog
import com.velretec.mygrenton.view.settings.connectiontype.ConnectionTypeActivity
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

/** The start as Android runs it: the Application from the manifest, then the launcher activity. */
@RunWith(AndroidJUnit4::class)
class StartTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The screens this test started. */
    private val started = mutableListOf<ActivityController<out Activity>>()

    /**
     * Closes the screens the test left open, then runs what they still post. Compose's main dispatcher is one for the
     * JVM: a frame or dispatch it still awaits when Robolectric empties the looper stays awaited, and no later test
     * would recompose.
     */
    @After
    fun closeScreens() {
        started.asReversed().filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        SipIntercom.server = null
        CameraSource.picture = null
    }

    @Test
    fun firstStartShowsTheWelcomeScreenAndTheDemoOpensTheMainHost() {
        val setupIntent = launchAndFollow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertEquals(SetupActivity::class.java.name, setupIntent.component?.className)
        val setup = launch(SetupActivity::class.java, setupIntent).get()

        // The welcome screen: its demo button loads the demo interface and opens the main host.
        click(setup, app.getString(R.string.first_run_btn_start_demo))
        val mainIntent = awaitNextActivity()
        assertEquals(BririBexActivity::class.java.name, mainIntent?.component?.className)
        launch(BririBexActivity::class.java, mainIntent)
        // The demo's pages and tiles are stored.
        AppDatabase.buildDatabase(app).openHelper.readableDatabase.query("SELECT (SELECT COUNT(*) FROM Page), (SELECT COUNT(*) FROM widget)").use {
            it.moveToFirst()
            assertTrue(it.getInt(0) > 0 && it.getInt(1) > 0)
        }

        // With the interface stored, the next start goes straight to the main host.
        assertEquals(BririBexActivity::class.java.name, launchAndFollow(Intent(app, SplashScreenActivity::class.java)).component?.className)
    }

    @Test
    fun aLoggedInAccountWithoutAnInterfaceStartsOnTheAccountsSectionAndItsScreenLogsOut() {
        // Credentials as a login leaves them; the ID token (unsigned) names Ann Smith.
        val idToken = "eyJhbGciOiJIUzI1NiIsInR5cCI6IkpXVCJ9." +
            "eyJzdWIiOiJhdXRoMHw0MiIsIm5hbWUiOiJBbm4gU21pdGgiLCJlbWFpbCI6ImFubkBleGFtcGxlLmNvbSJ9.c2ln"
        val credentials = CredentialsRepository(SharedPreferencesStorage(app), Auth0(app))
        credentials.saveCredentials(Credentials(idToken, "access", "Bearer", null, Date(), null))
        val mainIntent = launchAndFollow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val decor = launch(BririBexActivity::class.java, mainIntent).get().window.decorView
        await(decor) { textNode(decor, "Ann Smith") }
        assertTrue(textNode(decor, "Add interface 3.0") != null)

        // "Add interface 3.0" opens the account's screen, whose logout asks first and then opens the sign-in service's logout page.
        click(decor, "Add interface 3.0")
        await(decor) { textNode(decor, "ann@example.com")?.takeIf { textNode(decor, "Add interface 3.0") == null } }
        click(decor, "Log out")
        val confirm = await(decor) { ShadowDialog.getShownDialogs().map { it.window!!.decorView }.firstOrNull { textNode(it, "Cancel") != null } }
        addBrowser()
        // The dialog's title and its positive button both read "Log out"; the button comes last.
        val auth = tapUntil(decor, { tap(nodes(confirm).last { it.shows("Log out") }) }) { nextScreen() }
        val browserReturn = launch(AuthenticationActivity::class.java, auth)
        val page = browserPage(decor)
        assertEquals("login.smarthome.example/v2/logout", page.host + page.path)
        // The browser comes back to the app's address: the login is gone.
        browserReturn.pause().newIntent(Intent().setData(Uri.parse(page.getQueryParameter("returnTo")))).resume()
        await(decor) { credentials.getCredentials() == null }
    }

    @Test
    fun theWelcomeScreensAddInterfaceLoadsTheInterfaceOfAControllerEnteredByHand() {
        // The controller (OkHttp's mock server on loopback) hands out the demo's interface for its token.
        val controller = MockWebServer()
        controller.enqueue(demoInterfaceFile())
        controller.start()
        // The form takes the controller's address, port and token; "Load" loads the interface, and the app starts on it.
        loadByHand(controller)
        val request = controller.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/interface/123456", request.path)
        assertTrue(request.getHeader("installationId")!!.isNotEmpty())
        val decor = launch(BririBexActivity::class.java, launchAndFollow(awaitNextActivity()!!)).get().window.decorView
        await(decor) { tile(decor, "Ceiling light") }
        controller.shutdown()
    }

    @Test
    fun whenTheControllerFailsTheLoadingScreenAsksItAgain() {
        val controller = MockWebServer()
        controller.enqueue(MockResponse().setResponseCode(503))
        controller.enqueue(demoInterfaceFile())
        controller.start()
        val loading = loadByHand(controller)
        // The error names the failure and offers the form again; "Connect again" asks the controller once more.
        await(loading.window.decorView) { loading.findViewById<TextView>(R.id.tv_message)?.text?.takeIf { "503" in it } }
        assertEquals(app.getString(R.string.btn_enter_manually_again), loading.findViewById<TextView>(R.id.btn_enter_manually).text.toString())
        loading.findViewById<View>(R.id.btn_connect_again).performClick()
        val decor = launch(BririBexActivity::class.java, launchAndFollow(awaitNextActivity()!!)).get().window.decorView
        await(decor) { tile(decor, "Ceiling light") }
        assertEquals(2, controller.requestCount)
        controller.shutdown()
    }

    @Test
    fun aControllersPushForTheLoadedInterfaceShowsItsText() {
        // The interface that the controller hands out names one object that sends pushes.
        val data = app.assets.open("demoen.json").readBytes().decodeToString()
            .replaceFirst("\"clus\": [", "\"pushNotifications\": [{\"cluId\": \"CLU_DEMO\", \"objectId\": \"DOOR_BELL\", \"objectType\": \"PUSH\"}],\n  \"clus\": [")
        val controller = MockWebServer()
        controller.enqueue(interfaceFile(data))
        controller.start()
        loadByHand(controller)
        awaitNextActivity()
        controller.shutdown()
        // The push carries the message encrypted with the interface's key and IV (the demo's), in Base64.
        val aes = Cipher.getInstance("AES/CBC/PKCS5Padding")
        aes.init(Cipher.ENCRYPT_MODE, SecretKeySpec(decode("X5ZLw0DwbfEM5XRPLN08jA=="), "AES"), IvParameterSpec(decode("PAbTPQufogwxEbT9Q/5KrQ==")))
        val message = aes.doFinal("{\"title\": \"Door bell\", \"message\": \"Someone is at the door\"}".toByteArray())
        push("cluId" to "CLU_DEMO", "objectId" to "DOOR_BELL", "encryptedData" to android.util.Base64.encodeToString(message, android.util.Base64.NO_WRAP))
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Door bell", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Someone is at the door", shown.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun anIntercomPushRegistersTheSipAccountAndTheRingingCallIsAnsweredAndOpensTheDoor() = SipPeerStandIn("100", "secret").use { door ->
        val call = ringingCall(door)
        // Answering opens the call screen, which answers the call; its door button sends the lock's digit.
        call.extras.getParcelable(Notification.EXTRA_ANSWER_INTENT, PendingIntent::class.java)!!.send()
        val screen = launch(CallActivity::class.java, awaitNextActivity()).get()
        assertEquals(200, door.answers.poll(5, TimeUnit.SECONDS))
        screen.findViewById<View>(R.id.openMainLock).performClick()
        assertEquals("INFO 1", awaitOffScreen { door.received.firstOrNull { it == "INFO 1" } })
    }

    @Test
    fun theRingingCallsDeclineEndsItAtTheIntercom() = SipPeerStandIn("100", "secret").use { door ->
        val call = ringingCall(door)
        call.extras.getParcelable(Notification.EXTRA_DECLINE_INTENT, PendingIntent::class.java)!!.send()
        assertEquals(603, awaitOffScreen { door.answers.poll() })
    }

    @Test
    fun withoutTheNotificationPermissionAnIntercomPushStartsNothing() {
        push("call-id" to "1")
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun theIntercomSetupShowsTheStoredSipAccountRegisteredAndItsRowOpensTheSipSettings() = SipPeerStandIn("100", "secret").use { door ->
        // The intercom setup (which the settings start) registers the stored SIP account at the intercom and says so.
        intercomAccount(door)
        val setup = launch(IntercomSetupActivity::class.java, Intent(app, IntercomSetupActivity::class.java)).get()
        val decor = setup.window.decorView
        await(decor) { textNode(decor, "Registered")?.takeIf { textNode(decor, "100") != null } }
        assertEquals("REGISTER", door.received.peek())
        // Its SIP configuration row opens the SIP settings, which show the stored number in their field.
        click(setup, app.getString(R.string.intercom_settings_sip_config))
        val sip = launch(IntercomSipSettingsActivity::class.java, awaitNextActivity()).get().window.decorView
        assertEquals("100", (await(sip) { find(sip) { it is EditText && it.text.isNotEmpty() } } as EditText).text.toString())
    }

    @Test
    fun aCallTheDoorGivesUpIsAMissedCallWhoseDialogCallsTheDoorBack() = SipPeerStandIn("100", "secret").use { door ->
        ringingCall(door)
        // The door station gives up before anyone answers: the missed call's notification names the caller.
        door.hangUp()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val missed = awaitOffScreen { notifications.allNotifications.firstOrNull { it.extras.getString(Notification.EXTRA_TEXT) == "Missed call" } }
        assertEquals("Door", missed.extras.getString(Notification.EXTRA_TITLE))
        // Its tap opens the main host, which opens the missed-call dialog with the caller.
        missed.contentIntent.send()
        launch(BririBexActivity::class.java, awaitNextActivity())
        val dialog = launch(MissedCallDialogActivity::class.java, awaitNextActivity()).get()
        await(dialog.window.decorView) { shownText(dialog.window.decorView, "Missed call from Door") }
        // Its call back calls the door station, and the door's answer opens the call screen.
        dialog.binding.positiveButton.performClick()
        launch(OutgoingCallActivity::class.java, awaitNextActivity())
        awaitOffScreen { door.received.firstOrNull { it == "INVITE" } }
        assertEquals(CallActivity::class.java.name, awaitNextActivity()?.component?.className)
    }

    @Test
    fun anInterfacesCloudLinkLoadsItsFile() {
        val cloud = MockWebServer()
        cloud.enqueue(demoInterfaceFile())
        cloud.start()
        val setup = addInterfaceBy(R.string.my_velretec_interface_btn_cloud_url)
        // The link's dialog: "Load interface" downloads the file it names, and the app starts on that interface.
        val dialog = await(setup.window.decorView) { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        dialog.findViewById<EditText>(R.id.et_text).setText(cloud.url("/homes/demo.zip").toString())
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        launch(CloudLoadDataActivity::class.java, awaitNextActivity())
        assertEquals("/homes/demo.zip", cloud.takeRequest(10, TimeUnit.SECONDS)!!.path)
        val decor = launch(BririBexActivity::class.java, launchAndFollow(awaitNextActivity()!!)).get().window.decorView
        await(decor) { tile(decor, "Ceiling light") }
        cloud.shutdown()
    }

    @Test
    fun onADeviceWithACameraAddInterfaceOpensTheQrScanner() {
        // Only a device with a camera offers the scan; the scanner then asks for the camera, which is granted.
        val cameras = app.getSystemService(CameraManager::class.java)
        shadowOf(cameras).addCamera("0", CameraCharacteristics::class.java.getDeclaredConstructor().newInstance())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        addInterfaceBy(R.string.my_velretec_interface_btn_scan_qr)
        // The scanner shows its first banner (no picture is set for the camera stand-in, so no code is read).
        val scannerIntent = awaitNextActivity()!!
        assertEquals(QrScannerActivity::class.java.name, scannerIntent.component?.className)
        val scanner = launch(QrScannerActivity::class.java, scannerIntent).get()
        await(scanner.window.decorView) { shownText(scanner.window.decorView, app.getString(R.string.tv_qr_scan)) }
    }

    @Test
    fun aScannedQrCodeOfAnInterfaceLoadsItAndOneOfPlainWordsShowsTheInvalidBanner() {
        val controller = MockWebServer()
        controller.enqueue(demoInterfaceFile())
        controller.start()
        val cameras = app.getSystemService(CameraManager::class.java)
        shadowOf(cameras).addCamera("0", CameraCharacteristics::class.java.getDeclaredConstructor().newInstance())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        addInterfaceBy(R.string.my_velretec_interface_btn_scan_qr)
        val scanner = launch(QrScannerActivity::class.java, awaitNextActivity()).get()
        val decor = scanner.window.decorView
        // The system creates the preview's surface (Robolectric creates none), and the camera starts on it.
        val surface = shadowOf(scanner.findViewById<SurfaceView>(R.id.sv_camera)).fakeSurfaceHolder
        await(decor) { surface.callbacks.toList().ifEmpty { null } }.forEach { it.surfaceCreated(surface) }
        // A code of plain words is no interface's: the invalid-code banner shows, and nothing opens.
        CameraSource.picture = qrPicture("Kitchen light")
        await(decor) { shownText(decor, app.getString(R.string.tv_qr_invalid)) }
        Thread.sleep(1500)
        ShadowLooper.idleMainLooper()
        assertNull(nextScreen())
        // An interface's code (its QrData) opens the loading screen on its address and hash, which downloads the interface.
        val address = "http://127.0.0.1:${controller.port}"
        CameraSource.picture = qrPicture(JSONObject().put("hash", "123456").put("baseUrl", address).toString())
        val loading = awaitNextActivity()!!
        assertEquals(ConnectionData(address, "123456", true), IntentCompat.getParcelableExtra(loading, "connectionData", ConnectionData::class.java))
        launch(LoadDataActivity::class.java, loading)
        assertEquals("/interface/123456", controller.takeRequest(10, TimeUnit.SECONDS)!!.path)
        val main = launch(BririBexActivity::class.java, launchAndFollow(awaitNextActivity()!!)).get().window.decorView
        await(main) { tile(main, "Ceiling light") }
        controller.shutdown()
    }

    /** A QR code of this text as the camera sees it: black modules on white. */
    private fun qrPicture(text: String): Bitmap {
        val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val pixels = IntArray(code.width * code.height) { if (code[it % code.width, it / code.width]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, code.width, code.height, Bitmap.Config.ARGB_8888)
    }

    @Test
    fun theDemosTilesShowTheirObjectsAndTapsChangeThem() {
        val main = openDemo()
        val decor = main.window.decorView
        val pages = pagerOf(decor)

        // The first page shows its tiles with their objects' states; an on/off tile switches its light.
        await(decor) { stateOf(decor, "Ceiling light") == "Off" && stateOf(decor, "Table lamp") == "On" }
        tile(decor, "Ceiling light")!!.findViewById<View>(R.id.cl_primary).performClick()
        await(decor) { stateOf(decor, "Ceiling light") == "On" }

        // A roller shutter's up button starts it moving: its position leaves 50 %.
        pages.currentItem = 1
        await(decor) { stateOf(decor, "Bedroom blinds") == "50%" }
        tile(decor, "Bedroom blinds")!!.findViewById<View>(R.id.bt_up).performClick()
        await(decor) { stateOf(decor, "Bedroom blinds").let { it != null && it != "50%" } }

        // A thermostat's sheet raises the set-point, and the tile then holds the controller's new one.
        pages.currentItem = 2
        await(decor) { tile(decor, "Living room temperature") }
        val sheet = openThermostatSheet(main, decor)
        assertEquals("21.0°C", sheet.binding.sheetManualContainer.targetTemp.text.toString())
        sheet.binding.sheetManualContainer.tempUp.performClick()
        repeat(20) { frame(decor) }
        sheet.dismiss()
        await(decor) { !main.supportFragmentManager.fragments.contains(sheet) }
        // Reopened, the sheet shows the set-point that the controller reports, which arrives after the sheet opens when the controller is slow.
        val reopened = openThermostatSheet(main, decor)
        await(decor) { reopened.binding.sheetManualContainer.targetTemp.text.toString() == "21.5°C" }

        // A scene runs its script: "Leaving home" switches the ceiling light off again.
        pages.currentItem = 3
        // The scene's card takes taps once its tile is bound as connected.
        await(decor) { tappable(decor, "Leaving home") }.performClick()
        pages.currentItem = 0
        await(decor) { stateOf(decor, "Ceiling light") == "Off" }
        // The scene's tap pinned its launcher shortcut, whose screen runs the scene (the light, switched on, goes off), shows its success and ends.
        tile(decor, "Ceiling light")!!.findViewById<View>(R.id.cl_primary).performClick()
        await(decor) { stateOf(decor, "Ceiling light") == "On" }
        val shortcut = app.getSystemService(ShortcutManager::class.java).pinnedShortcuts.single { it.shortLabel == "Leaving home" }.intent
        assertEquals(SingleActionActivity::class.java.name, shortcut.component?.className)
        val single = launch(SingleActionActivity::class.java, shortcut).get()
        await(decor) { stateOf(decor, "Ceiling light") == "Off" }
        await(decor) { shownText(single.window.decorView, app.getString(R.string.single_action_activity_success)) }
        await(decor) { single.isFinishing }
    }

    @Test
    fun theDemosOtherTileTypesShowTheirStatesAndTakeTaps() {
        val main = openDemo()
        val decor = main.window.decorView
        val pages = pagerOf(decor)

        // A dimmer's details open its brightness sheet.
        await(decor) { tile(decor, "Table lamp") }.findViewById<View>(R.id.cl_secondary).performClick()
        val sheet = await(decor) { main.supportFragmentManager.fragments.filterIsInstance<BistableDetailsSheet>().firstOrNull() }
        await(decor) { shownText(sheet.dialog!!.window!!.decorView, "Brightness") }
        sheet.dismiss()

        // A gate's tap starts it, and a contact sensor shows its indication.
        pages.currentItem = 1
        await(decor) { stateOf(decor, "Gate") == "Stopped" && tile(decor, "Kitchen window")?.let { shownText(it, "Closed") } != null }
        tile(decor, "Gate")!!.performClick()
        await(decor) { stateOf(decor, "Gate") == "Opening" }

        // The newer thermostat's tap switches it to its schedule; the air conditioner's tap switches it on.
        pages.currentItem = 2
        await(decor) { stateOf(decor, "Bedroom temperature") == "Manual" && stateOf(decor, "Air conditioning") == "Off" }
        tile(decor, "Bedroom temperature")!!.findViewById<View>(R.id.cl_primary).performClick()
        tile(decor, "Air conditioning")!!.findViewById<View>(R.id.cl_primary).performClick()
        await(decor) { stateOf(decor, "Bedroom temperature") == "Scheduled" && stateOf(decor, "Air conditioning") != "Off" }
        // Its details open the air conditioner's screen with the room's temperature and, as its state is polled, the
        // controller's set-point.
        tile(decor, "Air conditioning")!!.findViewById<View>(R.id.lt_secondary).performClick()
        val ac = launch(ACControllerActivity::class.java, awaitNextActivity()).get()
        val acScreen = ac.window.decorView
        await(acScreen) { shownText(acScreen, "24.0°") }
        repeat(20) { frame(acScreen) }
        assertTrue(shownText(acScreen, "22.0°") != null)
        // Its work mode's row lists the modes that the controller supports: "Heat" tapped reaches the controller, and the
        // main page shows it.
        await(acScreen) { ac.findViewById<RecyclerView>(R.id.rv_ac_settings).getChildAt(0)?.takeIf { it.height > 0 } }.performClick()
        await(acScreen) { tappable(acScreen, "Heat") }.performClick()
        await(acScreen) { demoValue("ACC01", "1") == "2" }
        ac.onBackPressedDispatcher.onBackPressed()
        await(acScreen) { shownText(acScreen, "Heat") }
        // The dial released at 25.0 (16.0 and 18 steps of 0.5) sends that set-point, which the screen keeps showing.
        (find(acScreen) { it is BaseCircleSlider } as BaseCircleSlider).setProgress(18, true, false)
        await(acScreen) { demoValue("ACC01", "2") == "25" }
        await(acScreen) { shownText(acScreen, "25.0°") }
        repeat(20) { frame(acScreen) }
        assertTrue(shownText(acScreen, "25.0°") != null)

        // The gate's text tile follows its object: opening the gate by its scene shows "Open".
        pages.currentItem = 3
        await(decor) { shownText(decor, "0") }
        await(decor) { tappable(decor, "Open gate") }.performClick()
        await(decor) { shownText(decor, "Open") }
    }

    @Test
    fun theDemosSensorScheduleAndMediaTilesAndTheStatisticsTabOpenTheirScreens() {
        val main = openDemo()
        val decor = main.window.decorView
        val pages = pagerOf(decor)

        // The newest roller shutter's up button raises its position towards "Open" (100), its down button lowers it (a
        // scene in another test may have left it open).
        await(decor) { tile(decor, "Ceiling light") }
        pages.currentItem = 1
        fun position() = stateOf(decor, "Office blinds")?.let { it.removeSuffix("%").toIntOrNull() ?: if (it == "Open") 100 else 0 }
        val before = await(decor) { position() }
        val opens = before < 100
        tapUntil(decor, { tile(decor, "Office blinds")?.findViewById<View>(if (opens) R.id.bt_up else R.id.bt_down)?.performClick() }) {
            position()?.takeIf { if (opens) it > before else it < before }
        }

        // The multisensor's tile opens its screen with the sensors' readings (the demo room's temperature drifts from 20.0
        // towards its thermostat's point value, so any reading in °C is taken).
        pages.currentItem = 2
        val sensors = openMultiSensor(decor).window.decorView
        await(sensors) { find(sensors) { (it as? TextView)?.text?.matches(Regex("\\d+\\.\\d°C")) == true && it.isShown } }

        // An editor whose schedule can't be read ends with an error instead of staying empty.
        val unreadable = launch(EditScheduleActivity::class.java, Intent(app, EditScheduleActivity::class.java).putExtra("widgetId", -1L)).get()
        await(unreadable.window.decorView) { unreadable.isFinishing }

        // The scheduler's details open its editor with the controller's week (every day 20.0 from 00:00 to 24:00).
        val editorScreen = openScheduleEditor(decor)
        val editor = editorScreen.window.decorView
        await(editor) { shownText(editor, "Every day")?.let { shownText(editor, "20.0") } }
        // With the week shown, its loading bar is gone.
        repeat(10) { frame(editor) }
        assertFalse(editorScreen.findViewById<View>(R.id.loading_view).isShown)
        // "Edit schedule" lists the row's days and interval; the interval's value set to 22 and accepted on each screen
        // sends the week: the controller holds 22 at every quarter hour, the tile shows it, and the editor opened again
        // shows it.
        await(editor) { editor.findViewById<View?>(R.id.scheduleEditButton)?.takeIf { it.isShown } }.performClick()
        await(editor) { editor.findViewById<RecyclerView?>(R.id.timeRecyclerView)?.getChildAt(0) }.performClick()
        val valueRow = await(editor) { editor.findViewById<RecyclerView?>(R.id.valueContainer)?.getChildAt(0) }
        valueRow.performClick()
        valueRow.findViewById<EditText>(R.id.et_picker_value).setText("22")
        valueRow.findViewById<View>(R.id.positiveButton).performClick()
        for (screen in listOf("IntervalEditFragment", "ScheduleEditFragment", "ScheduleListFragment")) {
            await(editor) { editorScreen.supportFragmentManager.fragments.singleOrNull()?.takeIf { it.javaClass.simpleName == screen } }
            shadowOf(editorScreen).clickMenuItem(R.id.acceptButton)
        }
        await(editor) { editorScreen.isFinishing }
        val week = List(7) { List(96) { "22.0" }.joinToString(",") }.joinToString(";")
        await(decor) { demoValue("SCH01", "2") == week }
        await(decor) { tile(decor, "Heating schedule")?.let { find(it) { view -> (view as? TextView)?.text?.startsWith("22") == true } } }
        val editedWeek = openScheduleEditor(decor).window.decorView
        await(editedWeek) { shownText(editedWeek, "Every day")?.let { shownText(editedWeek, "22.0") } }

        // The event scheduler's details open its rule list.
        pages.currentItem = 3
        val rules = openRuleList(decor)
        await(rules.window.decorView) { rules.findViewById<RecyclerView?>(R.id.ruleContainer)?.getChildAt(0)?.takeIf { it.height > 0 } }

        // The audio remote's sheet shows the playing track's title and artist.
        pages.currentItem = 4
        val player = tapUntil(decor, { tile(decor, "Music")?.findViewById<View>(R.id.cl_secondary)?.performClick() }) {
            main.supportFragmentManager.fragments.filterIsInstance<AudioRemoteControllerFragment>().firstOrNull()?.dialog?.window?.decorView
        }
        await(player) { player.findViewById<TextView>(R.id.trackName).text == "Demo track" && player.findViewById<TextView>(R.id.artistName).text == "Demo artist" }

        // On a validated network, the statistics tab's objects button opens the selection of the objects it charts.
        validateNetwork()
        pages.currentItem = 5
        val selection = tapUntil(decor, { find(decor) { it.id == R.id.selectObjectsBtn && it.isShown }?.performClick() }) { nextScreen() }
        assertEquals(StatisticsObjectSelectionActivity::class.java.name, selection.component?.className)
        // It lists the demo's measured objects.
        val objects = launch(StatisticsObjectSelectionActivity::class.java, selection).get().window.decorView
        await(objects) { shownText(objects, "Living room temperature")?.let { shownText(objects, "Hall humidity") } }
    }

    @Test
    fun theMultisensorsScreenSavesTheOrderOfItsReadingsAndItsTileShowsThem() {
        val main = openDemo()
        val decor = main.window.decorView
        await(decor) { tile(decor, "Ceiling light") }
        pagerOf(decor).currentItem = 2
        // The tile shows four of the sensor's readings, and its screen lists all seven.
        await(decor) { tile(decor, "Hall sensor")?.let { shownText(it, "Pressure") } }
        val sensors = openMultiSensor(decor)
        val readings = sensors.findViewById<RecyclerView>(R.id.rv_interfaces)
        await(sensors.window.decorView) { readings.adapter?.itemCount == 7 }
        // The temperature moved below the light is saved in that order, which the screen shows when opened again.
        (readings.adapter as ItemListAdapter).moveItem(0, 2)
        shadowOf(sensors).clickMenuItem(R.id.m_save)
        assertTrue(sensors.isFinishing)
        val reopened = launch(MultiSensorActivity::class.java, sensors.intent).get()
        await(reopened.window.decorView) {
            val rows = reopened.findViewById<RecyclerView>(R.id.rv_interfaces)
            (0..2).map { rows.getChildAt(it)?.findViewById<TextView>(R.id.tv_interface_name)?.text?.toString() } == listOf("Pressure", "Light", "Temperature")
        }
    }

    @Test
    fun theStatisticsTabOfAControllersInterfaceChartsTheObjectsChosenFromItsMeasurements() {
        // The controller (its command port's stand-in, with the interface's key) names the measurement key that the
        // statistics service's stand-in, where the measurement API is pointed, holds two thermometers' samples under.
        val key = ByteArray(16) { it.toByte() }
        val iv = ByteArray(16) { (15 - it).toByte() }
        ControllerStandIn(key, iv).use { controller -> StatisticsStandIn().use { measurements ->
            controller.values["measurementKey"] = "\"key-1\""
            MeasurementApi.serviceUrl = measurements.url
            measurements.addObject("key-1", "temp-1", "Kitchen", "temperature", "sensor")
            measurements.addObject("key-1", "temp-2", "Bedroom", "temperature", "sensor")
            // Today has a sample every quarter hour, the day before none.
            val today = LocalDate.now()
            val samples = generateSequence(today.atStartOfDay(ZoneId.systemDefault()).toInstant()) { it.plus(Duration.ofMinutes(15)) }
                .takeWhile { it < today.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant() }.toList()
            samples.forEach {
                measurements.record("key-1", "temp-1", it, 21.5f)
                measurements.record("key-1", "temp-2", it, 18f)
            }
            // The interface comes by hand from that controller (the demo's pages, its controller local on the stand-in's port).
            val project = JSONObject(app.assets.open("demoen.json").reader().readText())
            project.put("encryption", JSONObject().put("key", Base64.getEncoder().encodeToString(key)).put("iv", Base64.getEncoder().encodeToString(iv)))
            project.getJSONArray("clus").getJSONObject(0).put("connectionType", "LOCAL_ONLY").put("port", controller.port)
            val files = MockWebServer()
            files.enqueue(interfaceFile(project.toString()))
            files.start()
            loadByHand(files)
            val host = launch(BririBexActivity::class.java, launchAndFollow(awaitNextActivity()!!))
            val decor = host.get().window.decorView
            val pages = pagerOf(decor)
            await(decor) { tile(decor, "Ceiling light") }
            validateNetwork()
            // The last tab is the statistics page.
            val tabs = find(decor) { it is TabLayout } as TabLayout
            tabs.getTabAt(tabs.tabCount - 1)!!.select()
            await(decor) { pages.currentItem == pages.adapter!!.itemCount - 1 }

            // The objects button opens the selection, which lists the service's objects; Kitchen is chosen beside Bedroom.
            val selectionIntent = tapUntil(decor, { find(decor) { it.id == R.id.selectObjectsBtn && it.isShown }?.performClick() }) { nextScreen() }
            host.pause().stop()
            val selectionScreen = launch(StatisticsObjectSelectionActivity::class.java, selectionIntent)
            val selection = selectionScreen.get()
            val list = selection.window.decorView
            await(list) { shownText(list, "Bedroom") }
            tapUntil(list, { tappable(list, "Kitchen")?.performClick() }) { shownText(list, app.getString(R.string.statistics_object_selection_btn_banner_done)) }
                .performClick()
            await(list) { selection.isFinishing }
            selectionScreen.pause().stop().destroy()
            host.restart().start().resume()

            // The host comes back on the statistics tab, where the chart's model holds both series of today (one line
            // each), and the summary their average and highest value.
            val chart = find(decor) { it.id == R.id.chart } as ComposedChartView
            val lines = await(decor) { chart.entryProducer?.getModel()?.composedEntryCollections?.takeIf { it.size == 2 } }
            assertEquals(pages.adapter!!.itemCount - 1, pages.currentItem)
            assertEquals(listOf(samples.map { 18f }, samples.map { 21.5f }), lines.map { line -> line.entries.flatten().map { it.y } })
            await(decor) { shownText(decor, "2 objects")?.let { shownText(decor, "19.8") }?.let { shownText(decor, "21.5") } }

            // The day before holds no samples: both lines are empty, and the summary shows 0.
            decor.findViewById<View>(R.id.previousPeriod).performClick()
            await(decor) { chart.entryProducer?.getModel()?.entries?.takeIf { day -> day.flatten().isEmpty() }?.let { shownText(decor, "0.0") } }
            files.shutdown()
            MeasurementApi.serviceUrl = null
        } }
    }

    @Test
    fun anEventRuleKeepsItsTimeUntilItIsChangedAndItsTileShowsTheNextRule() {
        val main = openDemo()
        val decor = main.window.decorView
        await(decor) { tile(decor, "Ceiling light") }
        pagerOf(decor).currentItem = 3
        val rules = openRuleList(decor)
        val screen = rules.window.decorView
        // The every-day rule at 08:30 opens in its editor with its days; saved unchanged, the controller keeps its time.
        await(screen) { tappable(screen, "08:30") }.performClick()
        await(screen) { rules.findViewById<RecyclerView?>(R.id.dayContainer)?.getChildAt(0) }
        shadowOf(rules).clickMenuItem(R.id.acceptButton)
        await(screen) { tappable(screen, "08:30") }
        assertTrue(demoValue("EVE01", "0").contains("\"30 08 * * *\""))
        // Its hour changed to 9 (its time row opens the pickers) is stored and listed, in one list; the tile shows the time of
        // the next rule.
        tappable(screen, "08:30")!!.performClick()
        await(screen) { rules.findViewById<RecyclerView?>(R.id.dayContainer)?.getChildAt(0) }
        tappable(screen, "08:30")!!.performClick()
        await(screen) { rules.findViewById<NumberPicker?>(R.id.firstPicker)?.takeIf { it.isShown } }.value = 9
        shadowOf(rules).clickMenuItem(R.id.acceptButton)
        await(screen) { tappable(screen, "09:30") }
        assertTrue(demoValue("EVE01", "0").contains("\"30 09 * * *\""))
        assertEquals(1, rules.supportFragmentManager.fragments.filterIsInstance<RuleListFragment>().size)
        await(decor) { tile(decor, "Garden watering")?.let { find(it) { view -> (view as? TextView)?.text?.toString() in listOf("09:30", "10:30") } } }
    }

    @Test
    fun theThermostatsWeekEditorWritesAChangedIntervalToTheControllerAndRefusesOneThatEndsBeforeItStarts() {
        val thermostat = livingRoomThermostat(EditThermostatActivity::class.java)

        // The editor shows the controller's week: every day 18.0 at night and 21.0 from 06:00 to 22:00.
        val editor = launch(EditThermostatActivity::class.java, thermostat).get()
        val screen = editor.window.decorView
        await(screen) { shownText(screen, "Every day")?.let { shownText(screen, "22:00") } }
        val week = demoValue("THE04", "9")
        screen.findViewById<View>(R.id.scheduleEditButton).performClick()
        fun rows(list: Int, count: Int) = await(screen) { screen.findViewById<RecyclerView?>(list)?.takeIf { it.isShown && it.childCount >= count } }
        await(screen) { editor.supportFragmentManager.findFragmentById(R.id.container) as? EditScheduleFragment }
        rows(R.id.timeRecyclerView, 2).getChildAt(1).performClick()
        await(screen) { editor.supportFragmentManager.findFragmentById(R.id.container) as? IntervalEditFragment }

        // The 06:00 to 22:00 interval's start is picked (hour picker, then its confirm button).
        fun pickStart(hour: Int) {
            rows(R.id.timeContainer, 1).getChildAt(0).performClick()
            repeat(5) { frame(screen) }
            val start = rows(R.id.timeContainer, 1).getChildAt(0)
            start.findViewById<NumberPicker>(R.id.firstPicker).value = hour
            start.findViewById<NumberPicker>(R.id.secondPicker).value = 0
            start.findViewById<View>(R.id.positiveButton).performClick()
            repeat(5) { frame(screen) }
        }
        // A start at 23:00 would end the interval before it starts: the editor keeps it open instead of saving it.
        pickStart(23)
        shadowOf(editor).clickMenuItem(R.id.acceptButton)
        repeat(5) { frame(screen) }
        assertTrue(editor.supportFragmentManager.findFragmentById(R.id.container) is IntervalEditFragment)

        // Started at 05:00 it is saved; the section and the week are accepted, and the editor writes the week and closes.
        pickStart(5)
        shadowOf(editor).clickMenuItem(R.id.acceptButton)
        await(screen) { editor.supportFragmentManager.findFragmentById(R.id.container) as? EditScheduleFragment }
        shadowOf(editor).clickMenuItem(R.id.acceptButton)
        await(screen) { editor.supportFragmentManager.findFragmentById(R.id.container) as? app.interval2.ScheduleFragment }
        shadowOf(editor).clickMenuItem(R.id.acceptButton)
        await(screen) { editor.isFinishing }
        // The week is written to the thermostat's DATA attribute (9), which the editor reads.
        await(screen) { demoValue("THE04", "9").takeIf { it != week } }

        // Opened again, the editor reads the controller's week with the interval from 05:00 to 22:00 at 21.0.
        val reopened = launch(EditThermostatActivity::class.java, thermostat).get().window.decorView
        await(reopened) { shownText(reopened, "05:00")?.let { shownText(reopened, "21.0°") } }
    }

    @Test
    fun theOlderThermostatScheduleEditorWritesAChangedWeekdayNightTemperatureToTheController() {
        val thermostat = livingRoomThermostat(EditThermostatScheduleActivity::class.java)

        // The editor reads the controller's week as 21 from 06:00 and 18 from 22:00.
        val editor = launch(EditThermostatScheduleActivity::class.java, thermostat).get()
        val dayStart = editor.findViewById<EditText>(R.id.et_weekdays_day_start)
        await(editor.window.decorView) { dayStart.takeIf { it.isShown && it.text.toString() == "06:00" } }
        assertEquals("22:00", editor.findViewById<EditText>(R.id.et_weekdays_night_start).text.toString())
        val night = editor.findViewById<NumberPicker>(R.id.np_weekdays_night)
        assertEquals(18, night.value)

        // Saved with 16 at night, Monday to Friday (days 1 to 5, Sunday first) hold it from 22:00 to 06:00; the weekend keeps 18.
        night.value = 16
        shadowOf(editor).clickMenuItem(R.id.m_save)
        await(editor.window.decorView) { editor.isFinishing }
        val week = demoValue("THE04", "9").trim('"').split(";").map { day -> day.split(",").map { it.toFloat() } }
        assertEquals(listOf(16f, 21f, 16f), listOf(week[1][0], week[1][24], week[1][88]))
        assertEquals(listOf(18f, 21f, 18f), listOf(week[6][0], week[6][24], week[6][88]))

        // Saved again with 18 at night, the controller holds the week it started with, which the other thermostat steps read.
        val again = launch(EditThermostatScheduleActivity::class.java, thermostat).get()
        await(again.window.decorView) { again.findViewById<EditText>(R.id.et_weekdays_day_start).takeIf { it.isShown && it.text.toString() == "06:00" } }
        again.findViewById<NumberPicker>(R.id.np_weekdays_night).value = 18
        shadowOf(again).clickMenuItem(R.id.m_save)
        await(again.window.decorView) { again.isFinishing }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theDemosCameraTileShowsTheCamerasStream() = RtspCameraStandIn(8554).use {
        val main = openDemo()
        val decor = main.window.decorView
        await(decor) { tile(decor, "Ceiling light") }
        pagerOf(decor).currentItem = 4
        val cameraIntent = tapUntil(decor, { tile(decor, "Driveway camera")?.performClick() }) { nextScreen() }
        val camera = launch(CameraActivity::class.java, cameraIntent).get()
        val picture = await(camera.window.decorView) { (camera.findViewById<ImageView>(R.id.iv_camera).drawable as? BitmapDrawable)?.bitmap }
        val corner = Color.valueOf(picture.getPixel(4, 4))
        val expected = RtspCameraStandIn.FRAME_COLOR
        assertEquals(expected.red / 255f, corner.red(), 0.05f)
        assertEquals(expected.green / 255f, corner.green(), 0.05f)
        assertEquals(expected.blue / 255f, corner.blue(), 0.05f)
    }

    @Test
    fun theTopBarsMenuButtonOpensTheSettings() {
        // With the demo loaded, the settings do not offer it again; their licences item opens the licences screen.
        val main = openSettings()
        assertTrue(textNode(main.window.decorView, app.getString(R.string.settings_main_btn_add_interface_demo)) == null)
        click(main, "Licenses")
        val licenses = launch(LicenseActivity::class.java, awaitNextActivity()).get()
        assertEquals("Licenses", licenses.supportActionBar?.title)
    }

    @Test
    fun theTopBarsPagesButtonOpensThePagesSheetWhoseRowsShowAPageOrTheInterfacesAndWhoseCloseButtonCloses() {
        val main = openDemo()
        val decor = main.window.decorView
        await(decor) { tile(decor, "Ceiling light") }
        // A page's row shows that page, and the sheet closes.
        var sheet = openPagesSheet(decor)
        click(sheet, "Blinds")
        await(decor) { tile(decor, "Living room blinds") }
        assertEquals(1, pagerOf(decor).currentItem)
        await(decor) { sheetClosed() }
        // The interface's row lists the interfaces; choosing one returns to the pages.
        sheet = openPagesSheet(decor)
        click(sheet, "DEMO")
        await(sheet) { textNode(sheet, app.getString(R.string.change_interface_label_header)) }
        click(sheet, "DEMO")
        await(sheet) { textNode(sheet, "Lights") }
        // The close button (the top bar's first button) closes the sheet.
        tap(nodes(sheet).first { SemanticsProperties.Role in it.config })
        await(decor) { sheetClosed() }

        // In edit mode (the top bar's second button), the interface's card opens its editor: a new name and the colour
        // picker's fourth colour (lime), saved there and then in the sheet, are stored, and the sheet shows the name.
        sheet = openPagesSheet(decor)
        tap(nodes(sheet).filter { SemanticsProperties.Role in it.config }[1])
        await(sheet) { textNode(sheet, app.getString(R.string.interface_pager_bottom_sheet_label_edit_header)) }
        click(sheet, "DEMO")
        await(sheet) { textNode(sheet, app.getString(R.string.edit_interface_label_header)) }
        type(sheet, "HOME")
        click(sheet, app.getString(R.string.edit_interface_label_color))
        await(sheet) { textNode(sheet, app.getString(R.string.edit_interface_hint_name)) == null }
        tap(nodes(sheet).filter { SemanticsActions.OnClick in it.config }[5])
        await(sheet) { textNode(sheet, app.getString(R.string.edit_interface_hint_name)) }
        click(sheet, "Save")
        await(sheet) { textNode(sheet, "HOME") }
        click(sheet, "Save")
        await(decor) { stored("SELECT name FROM UserInterface") == "HOME" }
        assertEquals("LIME", stored("SELECT theme FROM UserInterface"))
        // In edit mode, a page's edit button opens its details: a new name saved there and then in the sheet is stored,
        // and the sheet lists the page under it.
        val editPages = app.getString(R.string.interface_pager_bottom_sheet_label_edit_header)
        val pageName = app.getString(R.string.edit_page_details_hint_page_name)
        await(sheet) { textNode(sheet, editPages) == null }
        tap(nodes(sheet).filter { SemanticsProperties.Role in it.config }[1])
        await(sheet) { textNode(sheet, editPages) }
        val blinds = textNode(sheet, "Blinds")!!.boundsInWindow.center.y
        tap(nodes(sheet).first { it.config.getOrNull(SemanticsProperties.Role) == Role.Button && blinds in it.boundsInWindow.top..it.boundsInWindow.bottom })
        await(sheet) { textNode(sheet, pageName)?.takeIf { textNode(sheet, editPages) == null } }
        type(sheet, "Shutters")
        click(sheet, "Save")
        await(sheet) { textNode(sheet, "Shutters")?.takeIf { textNode(sheet, editPages) != null } }
        click(sheet, "Save")
        await(decor) { stored("SELECT name FROM Page WHERE name = 'Shutters'") }
        await(sheet) { textNode(sheet, "Shutters")?.takeIf { textNode(sheet, editPages) == null } }
        // "Add page", below the pages once the list is scrolled, adds a page under the name given there: it is stored,
        // and the main screen shows it as a new tab.
        val tabs = find(decor) { it is TabLayout } as TabLayout
        val tabCount = tabs.tabCount
        tap(nodes(sheet).filter { SemanticsProperties.Role in it.config }[1])
        await(sheet) { textNode(sheet, editPages) }
        val addPage = app.getString(R.string.interface_pager_bottom_sheet_btn_add_page)
        await(sheet) { scroll(sheet, 1000f); textNode(sheet, addPage) }
        click(sheet, addPage)
        await(sheet) { textNode(sheet, pageName)?.takeIf { textNode(sheet, editPages) == null } }
        type(sheet, "Garden")
        await(sheet) { enabledNode(sheet, "Save") }
        click(sheet, "Save")
        await(sheet) { textNode(sheet, "Garden") }
        await(sheet) { scroll(sheet, -1000f); textNode(sheet, "Save") }
        click(sheet, "Save")
        await(decor) { stored("SELECT name FROM Page WHERE name = 'Garden'") }
        await(decor) { tabs.tabCount == tabCount + 1 }
        // A page dragged by its handle (right of its edit button) one row down and saved is stored in that place, and
        // the main screen's tabs (tagged with the pages' ids) follow the stored order. The scroll back to the top above
        // drew the sheet down out of sight as well: it is closed by its scrim and opened again.
        tap(nodes(sheet).first { SemanticsActions.OnClick in it.config })
        await(decor) { sheetClosed() }
        sheet = openPagesSheet(decor)
        tap(nodes(sheet).filter { SemanticsProperties.Role in it.config }[1])
        await(sheet) { textNode(sheet, editPages) }
        // The row is dragged once the sheet has come to rest (its place is the same two frames running).
        var last: Any? = null
        val lights = await(sheet) { textNode(sheet, "Lights")?.boundsInWindow?.let { now -> now.takeIf { it == last && !it.isEmpty }.also { last = now } } }.center
        val edit = nodes(sheet).first { it.config.getOrNull(SemanticsProperties.Role) == Role.Button && lights.y in it.boundsInWindow.top..it.boundsInWindow.bottom }
        drag(sheet, edit.boundsInWindow.right + 12 * app.resources.displayMetrics.density, lights.y, textNode(sheet, "Shutters")!!.boundsInWindow.center.y - lights.y)
        click(sheet, "Save")
        await(decor) { stored("SELECT group_concat(name) FROM (SELECT name FROM Page ORDER BY number LIMIT 2)") == "Shutters,Lights" }
        await(decor) { (0 until tabs.tabCount).joinToString(",") { tabs.getTabAt(it)!!.tag.toString() } == stored("SELECT group_concat(id) FROM (SELECT id FROM Page WHERE isVisible ORDER BY number)") }
    }

    @Test
    fun theDevelopmentSettingsAskForTheAccountAndItsLoginOpensTheSignInPage() {
        val main = openSettings()
        val decor = main.window.decorView
        click(main, "Development")
        await(decor) { textNode(decor, "Log in to your account")?.takeIf { textNode(decor, "Licenses") == null } }
        // Back from the login screen shows the development settings, whose account row asks for the login again.
        tapFirst(decor)
        await(decor) { textNode(decor, "Add interface 3.0")?.takeIf { textNode(decor, "Log in to your account") == null } }
        click(main, "Log in")
        await(decor) { textNode(decor, "Log in to your account")?.takeIf { textNode(decor, "Add interface 3.0") == null } }
        // With a browser on the device, "Log in" opens the sign-in service's login page through the auth SDK's activity.
        addBrowser()
        val auth = tapUntil(decor, { click(main, "Log in") }) { nextScreen() }
        launch(AuthenticationActivity::class.java, auth)
        val page = browserPage(decor)
        assertEquals("login.smarthome.example/authorize", page.host + page.path)
        assertEquals(listOf("smarthome-android", "smarthomeapp://login.smarthome.example/android/${app.packageName}/callback", "login"),
            listOf(page.getQueryParameter("client_id"), page.getQueryParameter("redirect_uri"), page.getQueryParameter("prompt")))
        // The browser's return to that address, with the service's code, reaches the auth SDK's redirect activity.
        val back = Intent(Intent.ACTION_VIEW, Uri.parse(page.getQueryParameter("redirect_uri") + "?code=c1&state=s1")).addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(RedirectActivity::class.java.name, app.packageManager.resolveActivity(back, 0)?.activityInfo?.name)
    }

    @Test
    fun theDevelopmentSettingsLoginSignsInAtTheSignInServiceAndTheAccountScreenLogsOut(): Unit =
        SignInStandIn(SignInStandIn.User("auth0|42", "Ann Smith", "ann@example.com", "https://127.0.0.1/ann.png")).use { signIn ->
            // The run trusts the stand-in's certificate, and the app's sign-in domain is the stand-in's.
            System.setProperty("javax.net.ssl.trustStore", signIn.trustStore.path)
            System.setProperty("javax.net.ssl.trustStoreType", "JKS")
            AppComponent.signInDomain = signIn.domain
            try {
                val main = openSettings()
                val decor = main.window.decorView
                click(main, "Development")
                await(decor) { textNode(decor, "Log in to your account") }
                addBrowser()
                val credentials = CredentialsRepository(SharedPreferencesStorage(app), Auth0(app))
                // A code that the stand-in did not give is refused: nothing is saved, and the login screen stays.
                val (refused, wrongCode) = signInPage(main)
                browserReturns(refused, wrongCode.replace(Regex("code=[^&]+"), "code=wrong"))
                await(decor) { signIn.requests.any { it.path == "/oauth/token" } }
                repeat(10) { frame(decor) }
                assertNull(credentials.getCredentials())
                assertNull(nextScreen())
                assertTrue(textNode(decor, "Log in to your account") != null)

                // The stand-in's code is exchanged: the credentials are saved, and the login screen goes on to the
                // development settings, whose account row shows the user.
                val (auth, redirect) = signInPage(main)
                browserReturns(auth, redirect)
                await(decor) { textNode(decor, "Ann Smith")?.takeIf { textNode(decor, "ann@example.com") != null && textNode(decor, "Add interface 3.0") != null } }
                assertEquals("ann@example.com", credentials.checkAccountLogin()?.email)

                // "Add interface 3.0" opens the account's screen, whose "Log out" goes through the stand-in's logout page.
                click(decor, "Add interface 3.0")
                await(decor) { textNode(decor, "ann@example.com")?.takeIf { textNode(decor, "Add interface 3.0") == null } }
                click(decor, "Log out")
                val confirm = await(decor) { ShadowDialog.getShownDialogs().map { it.window!!.decorView }.firstOrNull { textNode(it, "Cancel") != null } }
                val logout = launch(AuthenticationActivity::class.java, tapUntil(decor, { tap(nodes(confirm).last { it.shows("Log out") }) }) { nextScreen() })
                browserReturns(logout, follow(browserPage(decor)))
                await(decor) { credentials.getCredentials() == null }
            } finally {
                AppComponent.signInDomain = null
                System.clearProperty("javax.net.ssl.trustStore")
                System.clearProperty("javax.net.ssl.trustStoreType")
            }
        }

    /** "Log in" on the login screen: the auth SDK's activity, and where the sign-in page that it opens sends the browser. */
    private fun signInPage(main: Activity): Pair<ActivityController<AuthenticationActivity>, String> {
        val decor = main.window.decorView
        val auth = launch(AuthenticationActivity::class.java, tapUntil(decor, { click(main, "Log in") }) { nextScreen() })
        return auth to follow(browserPage(decor))
    }

    /** The browser loads the sign-in service's page from the stand-in; the address that the page redirects to. */
    private fun follow(page: Uri): String =
        OkHttpClient.Builder().followRedirects(false).build().newCall(Request.Builder().url(page.toString()).build()).execute()
            .use { it.header("Location")!! }

    /** The browser hands the redirect to the auth SDK's RedirectActivity, which brings it back to the SDK's waiting activity. */
    private fun browserReturns(auth: ActivityController<AuthenticationActivity>, redirect: String) {
        // By class: the stand-in's redirect names its own address, which no filter for the service's domain takes.
        launch(RedirectActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(redirect)))
        auth.pause().newIntent(nextScreen()!!).resume()
    }

    @Test
    fun anInterfacesSettingsRemoveIt() {
        // The settings' interface row opens its settings; their removal asks first.
        val main = openInterfaceSetting("Remove this interface")
        val decor = main.window.decorView
        val confirm = await(decor) { ShadowDialog.getShownDialogs().map { it.window!!.decorView }.firstOrNull { textNode(it, "Remove") != null } }
        click(confirm, "Remove")
        // The demo was the only interface: it is deleted and the app starts again from its launcher.
        val restart = await(decor) { nextScreen() }
        assertEquals(SplashScreenActivity::class.java.name, restart.component?.className)
        AppDatabase.buildDatabase(app).openHelper.readableDatabase.query("SELECT COUNT(*) FROM UserInterface").use {
            it.moveToFirst()
            assertEquals(0, it.getInt(0))
        }
    }

    @Test
    fun anInterfacesStatisticsSwitchedOffHidesItsStatisticsPage() {
        val main = openSettings()
        val decor = main.window.decorView
        click(main, "DEMO")
        // The switch is tapped once it shows the stored state (on).
        await(decor) { nodes(decor).singleOrNull { SemanticsProperties.ToggleableState in it.config }?.config?.get(SemanticsProperties.ToggleableState) == ToggleableState.On }
        toggle(decor, "Statistics")
        await(decor) {
            nodes(decor).single { SemanticsProperties.ToggleableState in it.config }.config[SemanticsProperties.ToggleableState] == ToggleableState.Off &&
                AppDatabase.buildDatabase(app).openHelper.readableDatabase.query("SELECT isVisible FROM Page WHERE isStatisticsPage = 1").use { it.moveToFirst() && it.getInt(0) == 0 }
        }
    }

    @Test
    fun anInterfacesLockSettingsSetItsPinWhenItIsAskedForAndWhichTilesItLocks() {
        val main = openInterfaceSetting("Lock settings")
        val decor = main.window.decorView
        setPin(main)
        // With the interface locked, "Require PIN" offers the times after which the PIN is asked again; the choice is kept.
        toggle(decor, "Lock interface")
        await(decor) { enabledNode(decor, "Require PIN") }
        click(main, "Require PIN")
        val requirePin = launch(RequirePINActivity::class.java, awaitNextActivity()).get()
        val hour = app.getString(R.string.pref_require_pin_timeout_1_hour)
        await(requirePin.window.decorView) { shownText(requirePin.window.decorView, hour) }.performClick()
        await(decor) {
            AppDatabase.buildDatabase(app).openHelper.readableDatabase.query("SELECT requirePinTimeoutName FROM Pin").use { it.moveToFirst() && it.getString(0) == PinTimeout.HOUR.name }
        }
        // With widgets locked (and the interface no longer), the ceiling light is locked.
        toggle(decor, "Lock interface")
        lockCeilingLight(main)
        // On the main screen, a tap on the locked tile asks for the PIN first: a wrong one is refused, the right one switches the light.
        await(decor) { tile(decor, "Ceiling light")?.takeIf { stateOf(decor, "Ceiling light") == "Off" } }.findViewById<View>(R.id.cl_primary).performClick()
        val pin = await(decor) { main.supportFragmentManager.fragments.filterIsInstance<PinEntryDialog>().firstOrNull()?.view }
        pin.findViewById<EditText>(R.id.et_text).setText("1111")
        pin.findViewById<View>(R.id.btn_positive).performClick()
        await(decor) { pin.findViewById<TextView>(R.id.dialog_message).text.toString() == app.getString(R.string.pin_is_incorrect) }
        assertEquals("Off", stateOf(decor, "Ceiling light"))
        pin.findViewById<EditText>(R.id.et_text).setText("2580")
        pin.findViewById<View>(R.id.btn_positive).performClick()
        await(decor) { stateOf(decor, "Ceiling light") == "On" }
        // Back in the lock settings, "Use PIN" switched off asks whether to remove the PIN; confirmed, it is gone.
        tapFirst(decor)
        await(decor) { textNode(decor, "DEMO") }
        click(main, "DEMO")
        await(decor) { textNode(decor, "Lock settings") }
        click(main, "Lock settings")
        await(decor) { textNode(decor, "Change PIN") }
        toggle(decor, "Use PIN")
        await(decor) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await(decor) { textNode(decor, "Change PIN") == null }
    }

    @Test
    fun withAFingerprintOnTheLockSettingsStoreItAndALockedTileAsksForItWithThePinAsFallback() {
        // The device can authenticate (Robolectric's biometric shadow): with a PIN set, "Use fingerprint" shows the system's
        // prompt, and its success stores it.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        val main = openInterfaceSetting("Lock settings")
        val decor = main.window.decorView
        setPin(main)
        toggle(decor, "Use fingerprint")
        await(decor) { ShadowBiometricPrompt.getCurrentPrompt() }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        await(decor) { stored("SELECT useFingerprint FROM Pin") == "1" }
        // A tap on the locked tile offers the fingerprint: a failed and a cancelled prompt switch nothing, and its
        // "use PIN" falls back to the PIN, whose right entry switches the light on.
        lockCeilingLight(main)
        await(decor) { tile(decor, "Ceiling light")?.takeIf { stateOf(decor, "Ceiling light") == "Off" } }.findViewById<View>(R.id.cl_primary).performClick()
        await(decor) { ShadowBiometricPrompt.getCurrentPrompt() }
        ShadowBiometricPrompt.failCurrentSessionOnce()
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelled")
        repeat(10) { frame(decor) }
        assertEquals("Off", stateOf(decor, "Ceiling light"))
        await(decor) { main.supportFragmentManager.fragments.filterIsInstance<VerifyFingerprintDialog>().firstOrNull()?.view }.findViewById<View>(R.id.use_pin).performClick()
        val pin = await(decor) { main.supportFragmentManager.fragments.filterIsInstance<PinEntryDialog>().firstOrNull()?.view }
        pin.findViewById<EditText>(R.id.et_text).setText("2580")
        pin.findViewById<View>(R.id.btn_positive).performClick()
        await(decor) { stateOf(decor, "Ceiling light") == "On" }
        // The next tap's fingerprint success switches it off.
        tile(decor, "Ceiling light")!!.findViewById<View>(R.id.cl_primary).performClick()
        await(decor) { ShadowBiometricPrompt.getCurrentPrompt() }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        await(decor) { stateOf(decor, "Ceiling light") == "Off" }
    }

    @Test
    fun aSecondInterfaceAddedFromTheSettingsShowsItsOwnThemeAndConnectionType() {
        // HOME1 (the demo's pages, two cloud controllers) is loaded by hand; then the settings' "Add interface 2.0"
        // loads HOME2 (lime, one local controller) by hand.
        val home1 = JSONObject(app.assets.open("demoen.json").reader().readText()).put("id", "home1").put("name", "HOME1")
        val clus = home1.getJSONArray("clus")
        clus.put(JSONObject(clus.getJSONObject(0).put("connectionType", "CLOUD").toString()).put("id", "CLU_2"))
        val home2 = JSONObject(app.assets.open("demoen.json").reader().readText()).put("id", "home2").put("name", "HOME2").put("theme", "lime")
        home2.getJSONArray("clus").getJSONObject(0).put("connectionType", "LOCAL_ONLY")
        val files = MockWebServer()
        files.enqueue(interfaceFile(home1.toString()))
        files.enqueue(interfaceFile(home2.toString()))
        files.start()
        loadByHand(files)
        // The loading screen restarts the app in a new task, which ends the screens before it.
        var restart = awaitNextActivity()!!
        closeScreens()
        val first = launch(BririBexActivity::class.java, launchAndFollow(restart)).get().window.decorView
        await(first) { tile(first, "Ceiling light") }
        validateNetwork()
        tapFirst(first)
        await(first) { textNode(first, "Add interface 2.0") }
        click(first, "Add interface 2.0")
        loadByHand(files) {
            await(first) { textNode(first, app.getString(R.string.my_velretec_interface_btn_enter_manually)) }
            click(first, app.getString(R.string.my_velretec_interface_btn_enter_manually))
        }
        // The main host shows HOME2's tiles in its theme, and its settings list both interfaces.
        restart = awaitNextActivity()!!
        closeScreens()
        val main = launch(BririBexActivity::class.java, launchAndFollow(restart)).get()
        val decor = main.window.decorView
        val light = await(decor) { tile(decor, "Ceiling light") }
        assertEquals(app.getColor(R.color.lime_primary), TypedValue().also { light.context.theme.resolveAttribute(R.attr.colorPrimary, it, true) }.data)
        tapFirst(decor)
        await(decor) { textNode(decor, "HOME1")?.let { textNode(decor, "HOME2") } }
        // HOME2's connection type shows its own (local); cloud chosen there is stored for HOME2.
        click(main, "HOME2")
        await(decor) { textNode(decor, "Connection type") }
        click(main, "Connection type")
        val types = launch(ConnectionTypeActivity::class.java, awaitNextActivity()).get().window.decorView
        await(types) { tile(types, "Local only")?.findViewById<View>(R.id.rb_tick)?.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.INVISIBLE, tile(types, "Cloud only")!!.findViewById<View>(R.id.rb_tick).visibility)
        tile(types, "Cloud only")!!.performClick()
        await(types) { stored("SELECT connectionType FROM UserInterface WHERE name = 'HOME2'") == "CLOUD" }
        files.shutdown()
    }

    @Test
    fun aTilesMenuCustomizesItsPage() {
        val main = openDemo()
        val decor = main.window.decorView
        await(decor) { tile(decor, "Ceiling light") }.findViewById<View>(R.id.cl_primary).performLongClick()
        // The tile's menu: edit, add to favourites, hide, customize the page.
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 3, 3)
        // The page's customization lists its tiles, each with a switch: the table lamp's is turned off, and Done saves the page.
        await(decor) { textNode(decor, "Table lamp") }
        toggle(decor, "Table lamp")
        click(main, "Done")
        // The page shows again, without the table lamp.
        await(decor) { tile(decor, "Ceiling light") }
        repeat(10) { frame(decor) }
        assertTrue(tile(decor, "Table lamp") == null)
    }

    @Test
    fun aTilesEditSheetPicksItsIconPageAndColour() {
        val main = openDemo()
        val decor = main.window.decorView
        val ceilingLight = "(SELECT widgetId FROM Component WHERE label = 'Ceiling light')"
        // The icon picker's music icon replaces the ceiling light's.
        var sheet = openEditSheet(main, "Ceiling light")
        pickIconAndSave(sheet, "♫")
        await(decor) { tile(decor, "Ceiling light")?.findViewById<TextView>(R.id.iv_icon)?.text?.toString() == "♫" }
        assertEquals("music_1", stored("SELECT image FROM Component WHERE widgetId = $ceilingLight"))
        // The page picker moves it to the blinds' page.
        sheet = openEditSheet(main, "Ceiling light")
        click(sheet, app.getString(R.string.edit_widget_label_page))
        await(sheet) { textNode(sheet, app.getString(R.string.page_picker_label_header)) }
        await(sheet) { textNode(sheet, "Blinds") }
        click(sheet, "Blinds")
        await(sheet) { textNode(sheet, "Save") }
        click(sheet, "Save")
        await(decor) { stored("SELECT pageId FROM Widget WHERE id = $ceilingLight") == stored("SELECT id FROM Page WHERE name = 'Blinds'") }
        // The main screen shows it on the blinds' page (the second) and no longer on the lights' page.
        val pages = pagerOf(decor).getChildAt(0) as RecyclerView
        await(decor) { pages.findViewHolderForAdapterPosition(1)?.itemView?.let { tile(it, "Ceiling light") } }
        assertEquals(null, tile(pages.findViewHolderForAdapterPosition(0)!!.itemView, "Ceiling light"))
        // The colour picker's fourth colour, lime, colours the table lamp's state (the lamp is on).
        sheet = openEditSheet(main, "Table lamp")
        click(sheet, app.getString(R.string.edit_widget_label_color))
        await(sheet) { textNode(sheet, "Save") == null }
        tap(nodes(sheet).filter { SemanticsActions.OnClick in it.config }[5])
        await(sheet) { textNode(sheet, "Save") }
        click(sheet, "Save")
        await(decor) { tile(decor, "Table lamp")?.findViewById<TextView>(R.id.tv_state)?.currentTextColor == app.getColor(R.color.lime_primary) }
        assertEquals("LIME", stored("SELECT color FROM Widget WHERE id = (SELECT widgetId FROM Component WHERE label = 'Table lamp')"))
        // Display unticked and saved hides the table lamp from its page.
        sheet = openEditSheet(main, "Table lamp")
        toggle(sheet, app.getString(R.string.edit_widget_label_display))
        click(sheet, "Save")
        await(decor) { stored("SELECT isVisible FROM Widget WHERE id = (SELECT widgetId FROM Component WHERE label = 'Table lamp')") == "0" }
        await(decor) { tile(decor, "Table lamp") == null }
        // The kitchen light (a slider) holds its icon and name on its own row: the gate icon and a new name, saved, show on
        // the open page at once.
        sheet = openEditSheet(main, "Kitchen light")
        type(sheet, "Kitchen spots")
        pickIconAndSave(sheet, "▥")
        await(decor) { tile(decor, "Kitchen spots")?.findViewById<TextView>(R.id.iv_icon)?.text?.toString() == "▥" }
        assertEquals("gate_1", stored("SELECT icon FROM Widget WHERE label = 'Kitchen spots'"))
    }

    /** Picks this icon by the edit sheet's "Icon" row and saves the sheet. */
    private fun pickIconAndSave(sheet: View, icon: String) {
        click(sheet, "Icon")
        await(sheet) { textNode(sheet, icon) }
        click(sheet, icon)
        await(sheet) { textNode(sheet, "Save") }
        click(sheet, "Save")
    }

    @Test
    fun aTileAddedToFavouritesShowsOnTheFavouritesTab() {
        val main = openDemo()
        val decor = main.window.decorView
        val pages = pagerOf(decor)
        await(decor) { tile(decor, "Ceiling light") }.findViewById<View>(R.id.cl_primary).performLongClick()
        val pageCount = pages.adapter!!.itemCount
        // The tile's menu: edit, add to favourites, hide, customize.
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // The favourites tab comes in first.
        await(decor) { pages.adapter!!.itemCount == pageCount + 1 }
        pages.setCurrentItem(0, false)
        await(decor) { shownText(decor, app.getString(R.string.tv_favourite_devices))?.takeIf { it.getGlobalVisibleRect(Rect()) } }
        val favourite = await(decor) { find(decor) { it is CardView && it.getGlobalVisibleRect(Rect()) && shownText(it, "Ceiling light") != null } }

        // Its menu's "Customize" opens the favourites' customization, which lists it among the tiles (not the scenes); Done returns to the tab.
        favourite.findViewById<View>(R.id.cl_primary).performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        val texts = await(decor) { nodes(decor).mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text }.takeIf { "Ceiling light" in it } }
        assertTrue(texts.indexOf("Ceiling light") > texts.indexOf(app.getString(R.string.customize_home_label_widgets)))
        // Its "Add scene" lists the scenes; the one chosen and saved is listed among the favourites. Its row opens the scene's
        // editor, where a new name, saved, is stored and shown.
        click(main, app.getString(R.string.customize_home_btn_add_scene))
        var sheet = sheetOf(decor)
        await(sheet) { textNode(sheet, "Leaving home") }
        click(sheet, "Leaving home")
        click(sheet, "Save")
        await(decor) { sheetClosed() }
        await(decor) { textNode(decor, "Leaving home") }
        click(main, "Leaving home")
        sheet = sheetOf(decor)
        await(sheet) { textNode(sheet, app.getString(R.string.edit_scene_label_header)) }
        type(sheet, "Going out")
        click(sheet, "Save")
        await(decor) { sheetClosed() }
        await(decor) { textNode(decor, "Going out") }
        assertEquals("1", stored("SELECT COUNT(*) FROM Component WHERE label = 'Going out'"))
        // Its "Add widget" lists the tiles; the one chosen and saved is listed among the favourites.
        click(main, app.getString(R.string.customize_home_btn_add_widget))
        sheet = sheetOf(decor)
        await(sheet) { textNode(sheet, "Table lamp") }
        click(sheet, "Table lamp")
        click(sheet, "Save")
        await(decor) { sheetClosed() }
        await(decor) { textNode(decor, "Table lamp") }
        click(main, "Done")
        await(decor) { shownText(decor, app.getString(R.string.tv_favourite_devices))?.takeIf { it.getGlobalVisibleRect(Rect()) } }
        // The tab lists the scene and both tiles: the one chosen there and the one that was a favourite before.
        val favourites = pagerOf(decor).getChildAt(0) as RecyclerView
        await(decor) { favourites.findViewHolderForAdapterPosition(0)?.itemView?.takeIf { tab -> listOf("Going out", "Ceiling light", "Table lamp").all { shownText(tab, it) != null } } }
        assertEquals("1", stored("SELECT isFavourite FROM Widget WHERE id = (SELECT widgetId FROM Component WHERE label = 'Ceiling light')"))
        assertEquals("1", stored("SELECT isFavourite FROM Widget WHERE id = (SELECT widgetId FROM Component WHERE label = 'Table lamp')"))
    }

    /** Opens the welcome screen's "Add interface" and taps this entry method of its. */
    private fun addInterfaceBy(method: Int): SetupActivity {
        val setup = launch(SetupActivity::class.java, launchAndFollow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)).get()
        click(setup, app.getString(R.string.first_run_btn_2_0_header))
        await(setup.window.decorView) { textNode(setup.window.decorView, app.getString(method)) }
        click(setup, app.getString(method))
        return setup
    }

    /**
     * Adds an interface by hand: the form (opened by the welcome screen's "Add interface" unless [open] opens it) takes this
     * controller's address, port and a token, and "Load" opens the loading screen.
     */
    private fun loadByHand(controller: MockWebServer, open: () -> Unit = { addInterfaceBy(R.string.my_velretec_interface_btn_enter_manually) }): LoadDataActivity {
        open()
        val form = launch(EnterManuallyActivity::class.java, awaitNextActivity()).get()
        form.findViewById<EditText>(R.id.et_ip_address).setText("127.0.0.1")
        form.findViewById<EditText>(R.id.et_port).setText(controller.port.toString())
        form.findViewById<EditText>(R.id.et_token).setText("123456")
        form.findViewById<View>(R.id.btn_load_interface).performClick()
        return launch(LoadDataActivity::class.java, awaitNextActivity()).get()
    }

    /** The demo's interface as a controller hands it out: a zip file of its project (manifest and data.json). */
    private fun demoInterfaceFile(): MockResponse = interfaceFile(app.assets.open("demoen.json").reader().readText())

    /** An interface as a controller hands it out: a zip file of this project (manifest and data.json). */
    private fun interfaceFile(project: String): MockResponse {
        val file = Buffer()
        ZipOutputStream(file.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("demo/manifest"))
            zip.write("version=1.0".toByteArray())
            zip.putNextEntry(ZipEntry("demo/data.json"))
            zip.write(project.toByteArray())
        }
        return MockResponse().setHeader("Content-Type", "application/zip").setBody(file)
    }

    /** Firebase Messaging hands the app this push: the service is created, and the message comes on a worker thread. */
    private fun push(vararg data: Pair<String, String>) {
        val service = Robolectric.buildService(PushService::class.java).create().get()
        thread { service.onMessageReceived(RemoteMessage.Builder("app@fcm.googleapis.com").setData(data.toMap()).build()) }.join()
    }

    /**
     * With the SIP account stored and notifications allowed, an intercom push starts the preparation service, which
     * registers at the intercom; the intercom rings, and the running service shows the call's notification.
     */
    private fun ringingCall(door: SipPeerStandIn): Notification {
        intercomAccount(door)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        push("call-id" to "1")
        val preparation = shadowOf(app).nextStartedService
        assertEquals(IntercomCallPreparationService::class.java.name, preparation?.component?.className)
        Robolectric.buildService(IntercomCallPreparationService::class.java, preparation).create().startCommand(0, 1)
        awaitOffScreen { door.received.firstOrNull { it == "REGISTER" } }
        door.ring()
        assertEquals(180, door.answers.poll(5, TimeUnit.SECONDS))
        val running = awaitOffScreen { shadowOf(app).nextStartedService }
        assertEquals(IntercomCallRunningService::class.java.name, running.component?.className)
        val service = Robolectric.buildService(IntercomCallRunningService::class.java, running).create().startCommand(0, 1).get()
        return awaitOffScreen { shadowOf(service).lastForegroundNotification }
    }

    private fun decode(base64: String) = android.util.Base64.decode(base64, android.util.Base64.DEFAULT)

    /** The intercom's SIP account (the stand-in's) is stored, and the app's SIP side reaches the stand-in. */
    private fun intercomAccount(door: SipPeerStandIn) {
        SipIntercom.server = InetSocketAddress(InetAddress.getLoopbackAddress(), door.port)
        runBlocking { CredentialStore(PreferenceStore(app, AesCipher())).saveCredentials("100", "secret") }
    }

    /** The device's network: Wi-Fi with internet access, validated. */
    private fun validateNetwork() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** In the lock settings, "Use PIN" asks for a new PIN (2580), then for it again; once set, the PIN can be changed. */
    private fun setPin(main: BririBexActivity) {
        val decor = main.window.decorView
        await(decor) { textNode(decor, "Use PIN") }
        toggle(decor, "Use PIN")
        val dialog = await(decor) { (main.supportFragmentManager.findFragmentByTag(SetPinDialog::class.qualifiedName) as? SetPinDialog)?.view }
        repeat(2) {
            dialog.findViewById<EditText>(R.id.et_text).setText("2580")
            dialog.findViewById<View>(R.id.btn_positive).performClick()
            ShadowLooper.idleMainLooper()
        }
        await(decor) { textNode(decor, "Change PIN") }
    }

    /**
     * In the lock settings, with widgets locked, "Select widgets to lock" lists the pages' tiles; the ceiling light switched on is
     * locked, and back goes to the main screen.
     */
    private fun lockCeilingLight(main: BririBexActivity) {
        val decor = main.window.decorView
        toggle(decor, "Lock widgets")
        await(decor) { enabledNode(decor, "Select widgets to lock") }
        click(main, "Select widgets to lock")
        await(decor) { textNode(decor, "Ceiling light") }
        toggle(decor, "Ceiling light")
        await(decor) { stored("SELECT COUNT(*) FROM widget WHERE isLocked = 1") == "1" }
        tapUntil(decor, { main.onBackPressedDispatcher.onBackPressed() }) { tile(decor, "Ceiling light") }
    }

    private fun pagerOf(decor: View) = await(decor) { find(decor) { it is ViewPager2 } } as ViewPager2

    private fun openDemo(): BririBexActivity {
        val setup = launch(SetupActivity::class.java, launchAndFollow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))
        click(setup.get(), app.getString(R.string.first_run_btn_start_demo))
        val mainIntent = awaitNextActivity()
        // The demo opens the main host in a new task (CLEAR_TASK), which ends the setup screen.
        setup.pause().stop().destroy()
        return launch(BririBexActivity::class.java, mainIntent).get()
    }

    /** Opens the demo, then the settings by the top bar's menu button (the screen's first tappable node); they list the demo. */
    private fun openSettings(): BririBexActivity {
        val main = openDemo()
        val decor = main.window.decorView
        await(decor) { tile(decor, "Ceiling light") }
        tapFirst(decor)
        await(decor) { textNode(decor, "DEMO") }
        return main
    }

    /** Opens the settings, then the demo interface's settings, and taps this item of theirs. */
    private fun openInterfaceSetting(item: String): BririBexActivity {
        val main = openSettings()
        val decor = main.window.decorView
        click(main, "DEMO")
        await(decor) { textNode(decor, item) }
        click(main, item)
        return main
    }

    /** Opens the multisensor's screen from its tile (on the demo's third page). */
    private fun openMultiSensor(decor: View): MultiSensorActivity =
        launch(MultiSensorActivity::class.java, tapUntil(decor, { tile(decor, "Hall sensor")?.findViewById<View>(R.id.multi_sensor_click)?.performClick() }) { nextScreen() }).get()

    /** Opens the event scheduler's rule list from its tile's details (on the demo's fourth page). */
    private fun openRuleList(decor: View): EventScheduleActivity =
        launch(EventScheduleActivity::class.java, tapUntil(decor, { tile(decor, "Garden watering")?.findViewById<View>(R.id.lt_secondary)?.performClick() }) { nextScreen() }).get()

    /** Opens the scheduler's editor from its tile's details (on the demo's third page), scrolling the page until the tile shows. */
    private fun openScheduleEditor(decor: View): EditScheduleActivity {
        val editorIntent = tapUntil(decor, {
            tile(decor, "Heating schedule")?.findViewById<View>(R.id.lt_secondary)?.performClick()
                ?: (find(decor) { it is RecyclerView && it.isShown && it.canScrollVertically(1) } as RecyclerView?)?.scrollBy(0, 300)
        }) { nextScreen() }
        return launch(EditScheduleActivity::class.java, editorIntent).get()
    }

    /** What the demo controller holds in this attribute of this object. */
    private fun demoValue(objectName: String, index: String) =
        DemoCluObjects.create(TimeProvider()).convertAttributes(listOf(CluAttribute(objectName, index))).single().value

    /** With the demo open on the page of its "Living room temperature" thermostat, the intent that opens this editor of it. */
    private fun livingRoomThermostat(editor: Class<*>): Intent {
        val decor = openDemo().window.decorView
        pagerOf(decor).currentItem = 2
        await(decor) { tile(decor, "Living room temperature") }
        val id = AppDatabase.buildDatabase(app).openHelper.readableDatabase
            .query("SELECT id FROM widget WHERE label = ?", arrayOf<Any?>("Living room temperature")).use { it.moveToFirst(); it.getLong(0) }
        return Intent(app, editor).putExtra("widgetId", id)
    }

    private fun openThermostatSheet(main: BririBexActivity, decor: View): ThermostatSheetFragment =
        tapUntil(decor, { tile(decor, "Living room temperature")!!.findViewById<View>(R.id.lt_secondary).performClick() }) {
            main.supportFragmentManager.fragments.filterIsInstance<ThermostatSheetFragment>().firstOrNull()
        }

    /** A browser on the device, which the auth SDK's activity opens the sign-in service's pages in. */
    private fun addBrowser() {
        val browser = ComponentName("browser", "browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
        shadowOf(app).declareActionUnbindable("android.support.customtabs.action.CustomTabsService")
    }

    /** The window of the editor's bottom sheet once it shows: the main screen's sheet is a dialog of its own. */
    private fun sheetOf(decor: View): View =
        await(decor) { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !is AlertDialog } }.window!!.decorView

    private fun sheetClosed() = ShadowDialog.getLatestDialog()?.isShowing == false

    /** Opens the pages sheet by the top bar's right button (the screen's second tappable node). */
    private fun openPagesSheet(decor: View): View {
        tap(nodes(decor).filter { SemanticsActions.OnClick in it.config }[1])
        val sheet = sheetOf(decor)
        await(sheet) { textNode(sheet, "Lights") }
        return sheet
    }

    /** Scrolls the window's list by this many pixels (down when positive). */
    private fun scroll(window: View, by: Float) =
        nodes(window).first { SemanticsActions.ScrollBy in it.config }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, by)

    /** Drags a finger from this point of the window by this many pixels down, in ten moves a frame apart. */
    private fun drag(window: View, x: Float, y: Float, by: Float) {
        val down = SystemClock.uptimeMillis()
        for (step in 0..10) {
            val action = when (step) { 0 -> MotionEvent.ACTION_DOWN; 10 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y + by * step / 10, 0))
            frame(window)
        }
    }

    /** Opens the edit sheet of the shown tile with this name from its menu's first item. */
    private fun openEditSheet(main: BririBexActivity, name: String): View {
        val decor = main.window.decorView
        await(decor) { tile(decor, name) }.findViewById<View>(R.id.cl_primary).performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        val sheet = sheetOf(decor)
        await(sheet) { textNode(sheet, "Save") }
        return sheet
    }

    /** Replaces the text of the window's first text field. */
    private fun type(window: View, text: String) =
        nodes(window).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))

    /** The first column of the query's first row in the app's database. */
    private fun stored(query: String): String? =
        AppDatabase.buildDatabase(app).openHelper.readableDatabase.query(query).use { if (it.moveToFirst()) it.getString(0) else null }

    /** Taps (again every 20 frames, should a tap land before the tile is connected or while it rebinds) until the result shows. */
    private fun <T : Any> tapUntil(decor: View, tap: () -> Unit, result: () -> T?): T {
        var frames = 0
        return await(decor) {
            if (frames++ % 20 == 0) tap()
            result()
        }
    }

    /** One frame: the main looper runs 100 ms on, and the window draws (Compose lays out its views while drawing). */
    private fun frame(decor: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        decor.draw(Canvas(Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
        Thread.sleep(20)
    }

    /** Runs the main looper until this value is there (the services and the stand-ins work on other threads). */
    private fun <T : Any> awaitOffScreen(value: () -> T?): T {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            value()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("the app did not reach the expected state")
    }

    private fun <T : Any> await(decor: View, value: () -> T?): T {
        // Room and the stand-ins answer on other threads: a loaded machine needs a few seconds.
        repeat(250) {
            frame(decor)
            value()?.takeIf { it != false }?.let { return it }
        }
        throw AssertionError("the screen did not reach the expected state")
    }

    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    private fun shownText(decor: View, text: String): View? = find(decor) { (it as? TextView)?.text?.toString() == text && it.isShown }

    /** The card of the shown tile that holds this text, or null while none is shown. */
    private fun tile(decor: View, name: String): View? =
        around(decor, name) { it is CardView }

    /** The nearest view around this shown text that takes taps, or null while none does. */
    private fun tappable(decor: View, text: String): View? =
        around(decor, text) { it.hasOnClickListeners() }

    /** The shown text's view or its nearest parent that matches. */
    private fun around(decor: View, text: String, match: (View) -> Boolean): View? =
        generateSequence(shownText(decor, text)) { it.parent as? View }.firstOrNull(match)

    private fun stateOf(decor: View, name: String): String? = tile(decor, name)?.findViewById<TextView>(R.id.tv_state)?.text?.toString()

    /** The page that the auth SDK's activity opened in the browser. */
    private fun browserPage(decor: View) =
        await(decor) { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW } }.data!!

    /** Starts this screen as Android does (created, started, resumed). */
    private fun <T : Activity> launch(screen: Class<T>, intent: Intent?): ActivityController<T> =
        Robolectric.buildActivity(screen, intent).setup().also { started += it }

    private fun launchAndFollow(intent: Intent): Intent {
        launch(SplashScreenActivity::class.java, intent)
        return awaitNextActivity() ?: throw AssertionError("the start opened no screen")
    }

    /** The next screen the app started; the system's permission request, which names no screen of the app, is passed over. */
    private fun nextScreen(): Intent? = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component != null }

    private fun awaitNextActivity(): Intent? {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            nextScreen()?.let { return it }
            Thread.sleep(25)
        }
        return null
    }

    private fun click(activity: Activity, text: String) = click(activity.window.decorView, text)

    /** Taps the Compose node in this window that shows this text. */
    private fun click(window: View, text: String) {
        ShadowLooper.idleMainLooper()
        tap(textNode(window, text) ?: throw AssertionError("\"$text\" is not shown"))
    }

    /** Taps this node, or its nearest parent that takes taps. */
    private fun tap(node: SemanticsNode) =
        generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()

    /** Taps the window's first node that takes taps (the top bar's menu button, or the login screen's back arrow). */
    private fun tapFirst(decor: View) =
        nodes(decor).first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()

    /** Taps the switch nearest to the node that shows this text. */
    private fun toggle(decor: View, text: String) {
        val shown = nodes(decor)
        val at = shown.indexOfFirst { it.shows(text) }
        shown.withIndex().filter { SemanticsProperties.ToggleableState in it.value.config }.minBy { abs(it.index - at) }
            .value.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** The node that shows this text once it (or a parent) takes taps, or null while it is disabled. */
    private fun enabledNode(decor: View, text: String): SemanticsNode? = textNode(decor, text)?.takeIf {
        generateSequence(it) { node -> node.parent }.any { node -> SemanticsProperties.Disabled !in node.config && SemanticsActions.OnClick in node.config }
    }

    /** The Compose node that shows this text, or null while none does. */
    private fun textNode(view: View, text: String): SemanticsNode? =
        nodes(view).firstOrNull { it.shows(text) }

    private fun SemanticsNode.shows(text: String) = config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }

    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> all(view.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
}
