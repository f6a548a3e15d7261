/*
 * Builds an AI reply panel into the keyboard core's key frame and drives it from state held in
 * this service: the tab shown, the Copy tab's state, and one current request id per tab. Each time
 * input starts, readAppState and readCopiedMessage reload the stored app state and the clipboard,
 * and then render redraws the panel if it is open. Generation runs in a main-thread coroutine
 * scope: a request call returns an id, and poll asks for that id's result up to 60 times, one
 * second apart. The success and failure handlers drop answers whose id is no longer the current
 * one. Ice-breaker results are cached per scene, and the newest observed screenshot is offered on
 * the Pic tab and passed to the app's launch intent.
 */
package com.ai.dating.rizzgpt.keyboard

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.quavinia.fleksy.core.keyboard.KeyboardService
import com.ai.dating.rizzgpt.R
import com.ai.dating.rizzgpt.databinding.KeyboardLayoutBinding
import com.ai.dating.rizzgpt.databinding.KeyboardLoadStateBinding
import com.ai.dating.rizzgpt.keyboard.adapter.AiGenerateContentAdapter
import com.ai.dating.rizzgpt.keyboard.adapter.IceTitleAdapter
import com.ai.dating.rizzgpt.keyboard.bean.AiDataResponseBean
import com.ai.dating.rizzgpt.keyboard.bean.AiGenerateContentBean
import com.ai.dating.rizzgpt.keyboard.bean.AiGenerateDataStatus
import com.ai.dating.rizzgpt.keyboard.bean.AiGenerateResultModel
import com.ai.dating.rizzgpt.keyboard.bean.CopyContentBean
import com.ai.dating.rizzgpt.keyboard.bean.CopyTabState
import com.ai.dating.rizzgpt.keyboard.bean.IceTitleBean
import com.ai.dating.rizzgpt.keyboard.bean.LogEventName
import com.ai.dating.rizzgpt.keyboard.bean.ScreenshotBean
import com.ai.dating.rizzgpt.keyboard.http.ResponseCode
import com.ai.dating.rizzgpt.observer.ScreenshotObserver
import com.ai.dating.rizzgpt.util.AppFlutterSPUtil
import com.ai.dating.rizzgpt.util.SPUtil
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The app's keyboard: the keyboard core plus the AI reply panel, which the top bar's apps button
 * opens over the keys. The panel replies to a copied message (Copy), writes ice-breakers for a
 * scene (Ice) and hands the newest screenshot to the app (Pic).
 */
open class SdkKeyboardService : KeyboardService() {

    /**
     * Chosen by gender in readAppState from the stored screenshot templates; empty when none are
     * stored.
     */
    var curCopyTemplateIds: List<String> = emptyList()
        private set
    var curIceTemplateIds: List<String> = emptyList()
        private set
    /**
     * Comes from the stored session; any value other than GENDER_FEMALE picks the male template
     * ids.
     */
    var curGender: Int = GENDER_MALE
        private set
    /**
     * The clipboard text shown in both the Copy confirm layout and the Copy result layout.
     */
    var curShowCopyContent: String? = null
        private set

    /**
     * MainScope runs the request and poll coroutines on the main thread, so they can update views
     * and fields directly; onDestroy cancels it, which stops any poll in progress.
     */
    private val scope = MainScope()
    private lateinit var appPrefs: AppFlutterSPUtil
    private var binding: KeyboardLayoutBinding? = null
    private var screenshotObserver: ScreenshotObserver? = null
    private var latestScreenshot: ScreenshotBean? = null
    /**
     * Selects which right-hand pane render shows; holds one of the TAB_ constants.
     */
    private var currentTab = TAB_COPY

    /**
     * Drives the Copy tab's layouts in renderCopy. It can change while the panel is hidden and is
     * drawn when the panel next renders.
     */
    private var copyTabState = CopyTabState.NONE
    /**
     * The last clipboard text that was offered, so the same copy is not offered again on every
     * input start.
     */
    private var lastCopy: CopyContentBean? = null
    /**
     * The Copy request being polled. generateCopy clears it first, so onCopySuccess and
     * showCopyRequestFailed drop answers that belong to an older request.
     */
    private var copyRequestId: String? = null
    /**
     * The id the failed pane polls again on tap; when it is null, retryCopy sends a new request
     * instead.
     */
    private var copyRetryId: String? = null
    private val copyAdapter = AiGenerateContentAdapter()

    private val iceTitleAdapter = IceTitleAdapter()
    private val iceAdapter = AiGenerateContentAdapter()
    /**
     * Holds results by scene key together with the time they were made; selectScene reuses an
     * entry until its isExpired reports true.
     */
    private val iceResults = mutableMapOf<String, AiGenerateResultModel>()
    /**
     * Null until the Ice tab first renders, which then selects the first scene in the list.
     */
    private var curIceTitle: IceTitleBean? = null
    private var iceRequestId: String? = null
    private var iceRetryId: String? = null

    override fun onCreate() {
        super.onCreate()
        appPrefs = AppFlutterSPUtil(this)
        eventBus.configuration.subscribe(ConfigurationEventHandler)
        // Only the newest screenshot is kept; each one the observer reports replaces the previous
        // one.
        screenshotObserver = ScreenshotObserver(this, Handler(mainLooper)) {
            latestScreenshot = ScreenshotBean(it)
        }.also { it.start() }
    }

    override fun onDestroy() {
        // Stops the observer and cancels the scope before the core service is torn down.
        screenshotObserver?.stop()
        scope.cancel()
        super.onDestroy()
    }

    override fun onCreateInputView(): View {
        val inputView = super.onCreateInputView()
        val keys = inputView.findViewById<FrameLayout>(co.quavinia.fleksy.core.R.id.keyboardFrame)
        // The panel is inflated attached to the core's keyboard frame, so it sits over the keys;
        // setUpPanel hides it and wires its buttons once for each new input view.
        binding = KeyboardLayoutBinding.inflate(layoutInflater, keys, true).also { setUpPanel(it) }
        return inputView
    }

    override fun onStartInputView(info: EditorInfo?, restarting: Boolean) {
        super.onStartInputView(info, restarting)
        // Prefs and clipboard are read before rendering, so the scenes, template ids and copy text
        // shown are current.
        readAppState()
        readCopiedMessage()
        logEvent(LogEventName.KEYBOARD_SHOW, SPUtil.spKeyLogKBFirstShowTime)
        // Only a panel that is already open is redrawn here; a hidden panel renders when the apps
        // button opens it.
        binding?.let { if (it.root.isVisible) render(it) }
    }

    /** The top bar's apps button opens the AI panel over the keys, or closes it. */
    override fun onAppsButtonClicked() {
        val panel = binding ?: return
        panel.root.isVisible = !panel.root.isVisible
        if (panel.root.isVisible) {
            readCopiedMessage()
            render(panel)
        }
    }

    fun showCopyOutOfQuota() {
        copyTabState = CopyTabState.RESULT_OUT_OF_QUOTA
        binding?.let(::renderCopy)
    }

    fun showCopyRequestFailed(tryAgain: Boolean, requestId: String?) {
        // A failure tagged with another request's id is stale and is dropped; a failure with a
        // null id is always shown.
        if (requestId != null && requestId != copyRequestId) return
        // A retryable failure keeps its id, so a tap on the failed pane polls the same request
        // again; otherwise the retry sends a new request.
        copyRetryId = requestId.takeIf { tryAgain }
        copyTabState = CopyTabState.RESULT_FAILED
        binding?.let(::renderCopy)
    }

    fun showIceOutOfQuota() {
        // The Ice tab has no state field, so its panes are set directly.
        binding?.rightIceContentLayout?.let { showLoadState(it.iceStateLayout, it.llIceResult, CopyTabState.RESULT_OUT_OF_QUOTA) }
    }

    fun showIceRequestFailed(tryAgain: Boolean, requestId: String?) {
        if (requestId != null && requestId != iceRequestId) return
        iceRetryId = requestId.takeIf { tryAgain }
        binding?.rightIceContentLayout?.let { showLoadState(it.iceStateLayout, it.llIceResult, CopyTabState.RESULT_FAILED) }
    }

    /** Session, gender, template ids and scenes as the app's Flutter side last stored them. */
    private fun readAppState() {
        curGender = appPrefs.getSession()?.gender ?: GENDER_MALE
        val female = curGender == GENDER_FEMALE
        val templates = appPrefs.getTemplateIds()
        // For example, a female session takes templates.screenshot.female; a missing template
        // object or list gives an empty list.
        curCopyTemplateIds = templates?.screenshot?.let { if (female) it.female else it.male }.orEmpty()
        curIceTemplateIds = templates?.icebreakerScene?.let { if (female) it.female else it.male }.orEmpty()
        val labels = resources.getStringArray(R.array.kb_default_scenes)
        // Stored scenes take precedence. Without them, default keys are paired with the resource
        // labels by index; with three keys and two labels, the third key serves as its own label.
        val scenes = appPrefs.getIcebreakerScenes().takeUnless { it.isNullOrEmpty() }
            ?: AppFlutterSPUtil.defaultIceBreakerScenes.mapIndexed { i, key -> IceTitleBean(key, labels.getOrElse(i) { key }) }
        // The list is rebuilt on every read, so the selection is carried over by key.
        val selected = curIceTitle?.key
        scenes.forEach { it.select = it.key == selected }
        iceTitleAdapter.submitList(scenes)
    }

    /**
     * A new message on the clipboard is offered for a reply, unless it is a reply the user copied
     * in the app itself.
     */
    private fun readCopiedMessage() {
        val clip = getSystemService(ClipboardManager::class.java)?.primaryClip ?: return
        if (clip.itemCount == 0) return
        // Only the first clip item is read, coerced to text and trimmed.
        val text = clip.getItemAt(0).coerceToText(this)?.toString()?.trim()
        // Skips empty text, text already offered, and the result the app stored as copied, so a
        // reply copied in the app is not offered back as a message.
        if (text.isNullOrEmpty() || text == lastCopy?.content || text == appPrefs.getAppCopiedGenerateResult()) return
        lastCopy = CopyContentBean(text)
        curShowCopyContent = text
        // A new copy moves the Copy tab back to confirm and hides any results shown.
        copyTabState = CopyTabState.CONFIRM
    }

    private fun setUpPanel(panel: KeyboardLayoutBinding) {
        // The panel stays hidden until the apps button opens it.
        panel.root.isVisible = false
        panel.leftBarLayout.run {
            clCopyMenu.setOnClickListener { selectTab(panel, TAB_COPY) }
            clIceMenu.setOnClickListener { selectTab(panel, TAB_ICE) }
            clPicMenu.setOnClickListener { selectTab(panel, TAB_PIC) }
            clGoKeyBoard.setOnClickListener { panel.root.isVisible = false }
        }
        panel.rightCopyContentLayout.run {
            clCopyConfirmLayout.clCopyCancelBtn.setOnClickListener { setCopyState(panel, CopyTabState.NONE) }
            // Confirm and refresh both send a new request; only the failed pane's tap counts as a
            // retry.
            clCopyConfirmLayout.clCopyConfirmBtn.setOnClickListener { generateCopy(false) }
            clCopyResultLayout.run {
                clCopyContentClose.setOnClickListener { setCopyState(panel, CopyTabState.NONE) }
                clCopyFresh.setOnClickListener { generateCopy(false) }
                clCopySend.setOnClickListener { sendSelected(copyAdapter) }
                copyStateLayout.clStateRequestFailed.setOnClickListener { retryCopy() }
                setUpResults(rvCopyContent, copyAdapter)
            }
        }
        panel.rightIceContentLayout.run {
            rvIceTitle.layoutManager = LinearLayoutManager(this@SdkKeyboardService, RecyclerView.HORIZONTAL, false)
            rvIceTitle.adapter = iceTitleAdapter
            iceTitleAdapter.clickCb = { bean, _ -> selectScene(bean) }
            clIceFresh.setOnClickListener { curIceTitle?.let { generateIce(it, false) } }
            clIceSend.setOnClickListener { sendSelected(iceAdapter) }
            iceStateLayout.clStateRequestFailed.setOnClickListener { retryIce() }
            setUpResults(rvIceContent, iceAdapter)
        }
        panel.rightScreenshotContentLayout.run {
            clScreenshotConfirmLayout.clScreenshotCancelBtn.setOnClickListener {
                // Cancel marks the screenshot as shown, so the Pic tab falls back to the empty
                // layout until a newer screenshot arrives.
                latestScreenshot?.show = true
                renderScreenshot(panel)
            }
            clScreenshotConfirmLayout.clScreenshotConfirmBtn.setOnClickListener {
                // The screenshot is marked as shown before the app is launched with its path.
                latestScreenshot?.let { it.show = true; launchApp(panel, it.path) }
            }
            // With no screenshot, the app is launched without a path.
            clScreenshotEmptyLayout.clScreenshotBtn.setOnClickListener { launchApp(panel, null) }
        }
        selectTab(panel, TAB_COPY)
    }

    private fun setUpResults(list: RecyclerView, adapter: AiGenerateContentAdapter) {
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // Selection is single: the tapped bean, matched by identity, is selected and every other
        // item is cleared; sendSelected sends the one left selected.
        adapter.clickCb = { bean ->
            adapter.items.forEach { it.select = it === bean }
            adapter.notifyDataSetChanged()
            logEvent(LogEventName.KEYBOARD_RESULT_SELECT)
        }
    }

    private fun selectTab(panel: KeyboardLayoutBinding, tab: Int) {
        currentTab = tab
        render(panel)
    }

    private fun render(panel: KeyboardLayoutBinding) {
        panel.leftBarLayout.run {
            clCopyMenuArrow.isVisible = currentTab == TAB_COPY
            clIceMenuArrow.isVisible = currentTab == TAB_ICE
            clPicMenuArrow.isVisible = currentTab == TAB_PIC
        }
        panel.rightCopyContentLayout.root.isVisible = currentTab == TAB_COPY
        panel.rightIceContentLayout.root.isVisible = currentTab == TAB_ICE
        panel.rightScreenshotContentLayout.root.isVisible = currentTab == TAB_PIC
        when (currentTab) {
            TAB_COPY -> renderCopy(panel)
            // On the first visit the first scene is selected, which shows cached results or
            // generates new ones; later visits keep the panes as they were. An empty scene list
            // selects nothing.
            TAB_ICE -> if (curIceTitle == null) iceTitleAdapter.items.firstOrNull()?.let(::selectScene)
            else -> renderScreenshot(panel)
        }
    }

    private fun setCopyState(panel: KeyboardLayoutBinding, state: CopyTabState) {
        copyTabState = state
        renderCopy(panel)
    }

    private fun renderCopy(panel: KeyboardLayoutBinding) = panel.rightCopyContentLayout.run {
        clCopyBg.isVisible = copyTabState == CopyTabState.NONE
        clCopyConfirmLayout.root.isVisible = copyTabState == CopyTabState.CONFIRM
        // Enum comparison follows declaration order, so every state declared after CONFIRM
        // (generating and each result state) shows the result layout.
        clCopyResultLayout.root.isVisible = copyTabState > CopyTabState.CONFIRM
        clCopyConfirmLayout.tvCopyContent.text = curShowCopyContent
        clCopyResultLayout.tvCopyContent.text = curShowCopyContent
        showLoadState(clCopyResultLayout.copyStateLayout, clCopyResultLayout.llCopyResult, copyTabState)
    }

    /** The load-state pane of a result list: loading, out of quota, failed, or hidden beside the results. */
    private fun showLoadState(state: KeyboardLoadStateBinding, results: View, tabState: CopyTabState) {
        // Any state other than success shows the state pane, and only the child that matches the
        // state is visible inside it.
        state.root.isVisible = tabState != CopyTabState.RESULT_SUCCESS
        state.pbStateLoading.isVisible = tabState == CopyTabState.GENERATING
        state.clStateOutOfQuota.isVisible = tabState == CopyTabState.RESULT_OUT_OF_QUOTA
        state.clStateRequestFailed.isVisible = tabState == CopyTabState.RESULT_FAILED
        results.isVisible = tabState == CopyTabState.RESULT_SUCCESS
    }

    private fun generateCopy(retry: Boolean) {
        val panel = binding ?: return
        // Cleared before the call, so answers to an earlier request are dropped while this one is
        // sent.
        copyRequestId = null
        setCopyState(panel, CopyTabState.GENERATING)
        scope.launch {
            val res = copyContentReplyCall(this@SdkKeyboardService)
            val data = res.data
            // Out of quota is checked before success, so a quota code wins even when data is
            // present; a failure calls the retry or first-try action depending on the retry flag.
            when {
                res.code == ResponseCode.OUT_OF_QUOTA -> copyOutOfQuotaAction(this@SdkKeyboardService)
                !res.isSuccess() || data == null ->
                    if (retry) copyRetryFailedAction(this@SdkKeyboardService)
                    else copyRequestFailedAction(this@SdkKeyboardService)
                else -> {
                    // The id is stored before polling so that onCopySuccess accepts this request's
                    // result.
                    copyRequestId = data.id
                    poll(data.id, ::onCopySuccess, ::showCopyOutOfQuota, ::showCopyRequestFailed)
                }
            }
        }
    }

    private fun retryCopy() {
        // With no kept id, a new request is sent flagged as a retry. With a kept id, the same
        // request is polled again, and its results still pass onCopySuccess unless a new request
        // has started since.
        val id = copyRetryId ?: return generateCopy(true)
        binding?.let { setCopyState(it, CopyTabState.GENERATING) }
        scope.launch { poll(id, ::onCopySuccess, ::showCopyOutOfQuota, ::showCopyRequestFailed) }
    }

    private fun onCopySuccess(requestId: String, list: List<AiDataResponseBean>) {
        // Drops results of a request that is no longer current.
        if (requestId != copyRequestId) return
        copyAdapter.submitList(list.map { AiGenerateContentBean(requestId, it.templateId, it.content) })
        copyTabState = CopyTabState.RESULT_SUCCESS
        binding?.let(::renderCopy)
        logEvent(LogEventName.KEYBOARD_RESULT_SUCCESS, SPUtil.spKeyLogKBFirstConvertWordTime)
    }

    private fun selectScene(bean: IceTitleBean) {
        iceTitleAdapter.items.forEach { it.select = it.key == bean.key }
        iceTitleAdapter.notifyDataSetChanged()
        curIceTitle = bean
        val cached = iceResults[bean.key]
        // Unexpired cached results are shown without a request; otherwise a new request is sent
        // for the scene.
        if (cached != null && !cached.isExpired) showIceResults(cached.result) else generateIce(bean, false)
    }

    private fun generateIce(bean: IceTitleBean, retry: Boolean) {
        val ice = binding?.rightIceContentLayout ?: return
        iceRequestId = null
        showLoadState(ice.iceStateLayout, ice.llIceResult, CopyTabState.GENERATING)
        scope.launch {
            val res = iceBreakerCall(this@SdkKeyboardService, bean)
            val data = res.data
            when {
                res.code == ResponseCode.OUT_OF_QUOTA -> iceOutOfQuotaAction(this@SdkKeyboardService)
                !res.isSuccess() || data == null ->
                    if (retry) iceRetryFailedAction(this@SdkKeyboardService)
                    else iceRequestFailedAction(this@SdkKeyboardService)
                else -> {
                    iceRequestId = data.id
                    // The bean is captured, so the result is cached under the scene the request
                    // was made for.
                    poll(data.id, { id, list -> onIceSuccess(bean, id, list) }, ::showIceOutOfQuota, ::showIceRequestFailed)
                }
            }
        }
    }

    private fun retryIce() {
        val bean = curIceTitle ?: return
        val id = iceRetryId ?: return generateIce(bean, true)
        binding?.rightIceContentLayout?.let { showLoadState(it.iceStateLayout, it.llIceResult, CopyTabState.GENERATING) }
        scope.launch { poll(id, { rid, list -> onIceSuccess(bean, rid, list) }, ::showIceOutOfQuota, ::showIceRequestFailed) }
    }

    private fun onIceSuccess(bean: IceTitleBean, requestId: String, list: List<AiDataResponseBean>) {
        // A stale request id is ignored, as in onCopySuccess.
        if (requestId != iceRequestId) return
        val result = list.map { AiGenerateContentBean(requestId, it.templateId, it.content) }
        iceResults[bean.key] = AiGenerateResultModel(result, System.currentTimeMillis())
        // If the user moved to a scene with cached results, this scene's result is cached but not
        // shown.
        if (curIceTitle?.key == bean.key) showIceResults(result)
        logEvent(LogEventName.KEYBOARD_RESULT_SUCCESS, SPUtil.spKeyLogKBFirstConvertWordTime)
    }

    private fun showIceResults(result: List<AiGenerateContentBean>) {
        iceAdapter.submitList(result)
        binding?.rightIceContentLayout?.let { showLoadState(it.iceStateLayout, it.llIceResult, CopyTabState.RESULT_SUCCESS) }
    }

    /**
     * Polls the generation result until it is done, failed, out of quota, or the tries run out
     * (then it counts as a timeout that may be tried again).
     */
    private suspend fun poll(
        id: String,
        handleSuccess: (String, List<AiDataResponseBean>) -> Unit,
        handleOutOfQuota: () -> Unit,
        handleRequestFailed: (Boolean, String) -> Unit
    ) {
        // Sixty tries, one second apart, wait about a minute plus call time before the timeout
        // action.
        repeat(MAX_POLLS) {
            val res = aiResultCall(this, id)
            val data = res.data
            when {
                // Each of the first five branches ends polling; any other status, still
                // generating, falls through to the delay.
                res.code == ResponseCode.OUT_OF_QUOTA -> return pollOutOfQuotaAction(handleOutOfQuota)
                !res.isSuccess() || data == null -> return pollRequestFailedAction(handleRequestFailed, id)
                data.status == AiGenerateDataStatus.GENERATE_SUCCESS -> return pollSuccessAction(handleSuccess, id, res)
                data.status == AiGenerateDataStatus.GENERATE_TIMEOUT -> return pollTimeoutAction(handleRequestFailed, id)
                data.status == AiGenerateDataStatus.GENERATE_FAILED -> return pollFailedAction(handleRequestFailed, id)
            }
            delay(POLL_INTERVAL_MS)
        }
        // Reached only when every try came back unfinished.
        pollTimeoutAction(handleRequestFailed, id)
    }

    /** Sends the selected result into the text field, after the word being typed. */
    private fun sendSelected(adapter: AiGenerateContentAdapter) {
        val bean = adapter.items.firstOrNull { it.select } ?: return
        // The word being composed is kept first, then the result is committed with the cursor
        // placed after it.
        inputConnection?.finishComposingText()
        inputConnection?.commitText(bean.value, 1)
        logEvent(LogEventName.KEYBOARD_RESULT_SEND)
    }

    private fun renderScreenshot(panel: KeyboardLayoutBinding) = panel.rightScreenshotContentLayout.run {
        // A screenshot already marked as shown counts as none.
        val shot = latestScreenshot?.takeUnless { it.show }
        clScreenshotConfirmLayout.root.isVisible = shot != null
        clScreenshotEmptyLayout.root.isVisible = shot == null
        // The launching spinner is reset on every render; launchApp turns it on afterwards.
        clScreenshotEmptyLayout.pbLaunching.isVisible = false
        shot?.let { clScreenshotConfirmLayout.ivScreenshot.setImageBitmap(BitmapFactory.decodeFile(it.path)) }
    }

    /** Hands off to the app, with the screenshot to analyse when there is one. */
    private fun launchApp(panel: KeyboardLayoutBinding, screenshotPath: String?) {
        // Without a launch intent, nothing changes and the app is not started.
        val intent = packageManager.getLaunchIntentForPackage(packageName) ?: return
        renderScreenshot(panel)
        panel.rightScreenshotContentLayout.clScreenshotEmptyLayout.pbLaunching.isVisible = true
        screenshotPath?.let { intent.putExtra(EXTRA_SCREENSHOT_PATH, it) }
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Logs the event; with a first-time key, also keeps the time it first happened. */
    private fun logEvent(name: String, firstTimeKey: String? = null) {
        Log.i(TAG, name)
        firstTimeKey?.let { key ->
            val prefs = SPUtil(this)
            // A stored value of 0 means the time was never recorded, so only the first occurrence
            // is kept.
            if (prefs.getLong(key) == 0L) prefs.putLong(key, System.currentTimeMillis())
        }
    }

    companion object {
        private const val TAG = "SdkKeyboardService"
        const val EXTRA_SCREENSHOT_PATH = "screenshotPath"
        private const val GENDER_MALE = 1
        private const val GENDER_FEMALE = 2
        private const val TAB_COPY = 0
        private const val TAB_ICE = 1
        private const val TAB_PIC = 2
        /**
         * Together with POLL_INTERVAL_MS, bounds how long poll waits for a result.
         */
        private const val MAX_POLLS = 60
        private const val POLL_INTERVAL_MS = 1000L
    }
}
