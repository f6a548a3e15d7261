/*
 * Shows an in-app keyboard in a bottom panel window added through WindowManager, and shrinks the
 * host activity's content by the keyboard height while it shows. The first show builds an
 * EditorInfo and InputConnection from the EditText, subscribes to action events, creates the input
 * view and adds the panel hidden. The actual display is deferred to the first onSizeChanged, which
 * measures the keyboard, sizes the window, shrinks the content and starts the provider session.
 * Later show calls shrink and start at once, and dismiss undoes this. The flags visible and
 * sizeMeasured and the field savedHeight decide which of these steps run on each call.
 */
package keyboard.overlay

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.keyboard.InputView

import io.reactivex.disposables.Disposable

import keyboard.session.KeyboardProviderImpl

import kotlin.math.max

class KeyboardOverlayView : FrameLayout {

    /**
     * Stored by show so that onSizeChanged, which runs after layout, can adjust this activity's
     * content.
     */
    private var hostActivity: Activity? = null
    private lateinit var targetEditText: EditText
    private lateinit var inputConnection: InputConnection
    /**
     * Layout height the content had before shrinking. Null means no shrink is applied, which gates
     * both adjust and restore.
     */
    private var savedHeight: Int? = null
    private var actionSubscription: Disposable? = null
    /**
     * True only while the keyboard is shown. show and dismiss return early or skip work based on
     * it.
     */
    var visible = false

    /**
     * Stays false until the first onSizeChanged. It selects the window-creating path in show and
     * the one-time setup in onSizeChanged.
     */
    private var sizeMeasured = false
    /**
     * Fallback in pixels, used only until onSizeChanged measures the real keyboard.
     */
    private var keyboardHeight = 600

    var currentEditorInfo = EditorInfo()

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : this(context, attrs, defStyleAttr, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, 0)

    private lateinit var keyboardView: InputView
    /**
     * Each overlay builds its own provider. Its init fetches the SDK integration and starts the
     * service controller.
     */
    val keyboardProvider = KeyboardProviderImpl()

    private val windowManager: WindowManager
    init {
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    fun show(activity: Activity, editText: EditText) {
        // A second show while visible does nothing, so the EditText and the subscription stay
        // those of the first call.
        if (!visible) {
            currentEditorInfo = EditorInfo().apply {
                inputType = editText.inputType
                imeOptions = editText.imeOptions
                actionLabel = editText.imeActionLabel
                actionId = editText.imeActionId
                extras = editText.getInputExtras(false)
                fieldId = editText.id
                initialSelEnd = editText.selectionEnd
                initialSelStart = editText.selectionStart
            }
            // The EditText's own connection, filled against currentEditorInfo. showKeyboard passes
            // it to startSession, and it must be set before that call.
            inputConnection = editText.onCreateInputConnection(
                currentEditorInfo
            )
            hostActivity = activity
            targetEditText = editText

            // Kept so dismiss can dispose it. Each show that passes the visible check subscribes
            // again.
            actionSubscription = keyboardProvider.integration
                .eventBus
                .activity
                .subscribe(
                        KeyboardActionListener (
                        editText,
                        this
                    )
                )

           if (!sizeMeasured) {

               // FLAG_NOT_FOCUSABLE keeps key focus away from the panel window, so the EditText
               // keeps receiving input.
               val params = WindowManager.LayoutParams(
                   WindowManager.LayoutParams.MATCH_PARENT,
                   WindowManager.LayoutParams.WRAP_CONTENT,
                   WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                   WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                   PixelFormat.TRANSLUCENT
               )
               params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

               // The provider gets the activity window (null-safe), with hardware acceleration
               // added to it.
               keyboardProvider.keyboardWindow = activity.window?.also {
                   it.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
               }

               // The cast throws if the controller returns a view that is not an InputView.
               keyboardView = keyboardProvider.integration
                   .serviceController
                   .createInputView(activity) as InputView

               addView(keyboardView)

               // Adding the panel starts a layout pass, which leads to the onSizeChanged that
               // finishes the first show.
               windowManager.addView(this, params)

               // INVISIBLE views still take part in layout, so the size pass still happens while
               // nothing is drawn.
               hide()
               visible = false
           }
           else {
               // Here the height is already measured, so the content shrinks and the session
               // starts right away.
               adjustContentHeight(editText, activity)
               showKeyboard()
               visible = true
           }
        }
    }

    /**
     * The panel stays attached to the window manager. requestHide clears the provider's
     * sessionActive and resets the controller session.
     */
    fun hide() {
        visibility = INVISIBLE
        keyboardProvider.requestHide(0)

    }

    /**
     * Needs inputConnection to have been set by show; otherwise the lateinit access throws.
     */
    fun showKeyboard() {
        visibility = VISIBLE
        keyboardProvider.startSession(currentEditorInfo, inputConnection)
    }

    /**
     * Content height is restored before visible is cleared, because restoreContentHeight acts only
     * while visible. The action listener show subscribed is disposed, and a finishing host's panel
     * window is removed.
     */
    fun dismiss(host: Activity) {
        if (visible) {
            currentEditorInfo = EditorInfo()
            actionSubscription?.dispose()
            restoreContentHeight(host)
            this.hide()
            visible = false
        }
        // The panel still in the window manager (it has a parent) would outlive its activity.
        if (host.isFinishing && parent != null) windowManager.removeViewImmediate(this)
    }

    /**
     * Does nothing when hidden or when nothing was saved. Clearing savedHeight lets a later
     * adjustContentHeight shrink again.
     */
    fun restoreContentHeight(activity: Activity?) {
        if (visible) {
            val container = findContentContainer(activity)
            savedHeight?.let { savedHeight ->
                val content = container?.findViewById<ViewGroup>(android.R.id.content)
                content?.apply {
                    layoutParams?.apply {
                        height = savedHeight
                    }
                    // Assigning layoutParams back triggers a relayout with the changed height.
                    this.layoutParams = layoutParams
                }

                this.savedHeight = null
            }
        }
    }

    /**
     * Returns the first child of the content view's root, or null when the activity or the content
     * view is missing. The casts throw if those views are not ViewGroups.
     */
    fun findContentContainer(activity: Activity?): ViewGroup? {
        //Get root view
        activity?.findViewById<View>(android.R.id.content)?.rootView?.let {

            return ((it as ViewGroup).getChildAt(0) as ViewGroup?)
        }

        return null
    }

    /**
     * Runs only while no height is saved, so repeated calls never shrink twice. Example: content
     * of match_parent, 2000 px, and keyboard 600 px give a height of 1400 and save match_parent.
     */
    fun adjustContentHeight(view: View, activity: Activity?){
        if (savedHeight == null) {
            val container = findContentContainer(activity)
            val content = container?.findViewById<ViewGroup>(android.R.id.content)

            val location = IntArray(2)

            view.getLocationOnScreen(location)


            content?.apply {
                // MATCH_PARENT and WRAP_CONTENT are negative constants, so max falls back to the
                // measured height. Without layoutParams, 0 is saved, and restore then changes
                // nothing.
                val currentHeight = layoutParams?.height ?: 0
                val maxHeight = max(currentHeight, height)
                // There is no lower bound, so content shorter than the keyboard gets a negative
                // height.
                val newHeight = maxHeight - keyboardHeight

                layoutParams?.apply {
                    height = newHeight
                }

                savedHeight = currentHeight

                layoutParams = layoutParams
            }
        }
    }

    /**
     * Runs its body once, on the first size after show added the panel. keyboardView,
     * targetEditText and hostActivity were all set by show before that.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        if (!sizeMeasured) {
            // The measured height of the keyboard's inner content layout becomes the height of
            // both the window and the content shrink.
            keyboardHeight =
                keyboardView.findViewById<ConstraintLayout>(R.id.content).measuredHeight

            // This holds WindowManager.LayoutParams because the view was added through
            // windowManager.addView.
            val params = layoutParams as WindowManager.LayoutParams

            params.height = keyboardHeight

            windowManager.updateViewLayout(this, params)

            adjustContentHeight(targetEditText, hostActivity)

            showKeyboard()

            sizeMeasured = true
            // From here on, size changes are ignored and later shows take the direct path.
            visible = true
        }


    }
}
