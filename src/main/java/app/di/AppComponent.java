/*
 * Builds the keyboard's dependency graph once, in the constructor, as a set of providers that
 * create objects only on demand. Each binding is wrapped in DoubleCheck, so its object is created
 * on the first get() and the same instance is returned afterwards for the life of this component.
 * Bindings that need each other through a cycle receive one of three DelegateFactory placeholders,
 * and each placeholder's real provider is attached only after all its inputs exist. Callers reach
 * the graph through kotlinKeyboardController and eventBus, which read the stored providers, while
 * serviceSettings reads a preferences file directly from the context.
 */
package app.di;

import android.content.Context;
import android.content.SharedPreferences;

import app.bundle.CustomBundleInstaller;
import app.bundle.CustomBundleInstaller_Factory;
import cache.ShareManager;
import cache.ShareManager_Factory;
import app.engine.Controller;
import app.engine.Controller_Factory;
import app.feedback.FeedbackController;
import app.feedback.FeedbackController_Factory;
import app.feedback.FeedbackPlayer_Factory;
import app.font.KeyboardFontManager_Factory;
import app.keyboard.TopBarController;
import app.keyboard.TopBarController_Factory;
import app.keyboard2.BackgroundState_Factory;
import app.keyboard2.ComposingRegionState;
import app.keyboard2.ComposingRegionState_Factory;
import app.keyboard2.InputDispatcher;
import app.keyboard2.InputDispatcher_Factory;
import app.keyboard2.InputMethodController_Factory;
import app.keyboard2.KeyboardController_Factory;
import app.keyboard2.KeyboardInputController;
import app.keyboard2.KeyboardInputController_Factory;
import app.keyboard2.KeyboardListener;
import app.keyboard2.KeyboardListener_Factory;
import app.keyboard2.SystemBarsController;
import app.keyboard2.SystemBarsController_Factory;
import app.keyboard2.TextComposer;
import app.keyboard2.TextComposer_Factory;
import app.language.LanguageSwitcher;
import app.language.LanguageSwitcher_Factory;
import app.module.factory.SpeechImeManager;
import app.module.factory.SpeechImeManager_Factory;
import app.module.factory.SpeechPanelManager;
import app.module.factory.SpeechPanelManager_Factory;
import app.module.factory.SpeechQueue;
import app.module.factory.SpeechQueue_Factory;
import app.provider.SuggestionsManager;
import app.provider.SuggestionsManager_Factory;
import app.selection.TrackPadManager;
import app.selection.TrackPadManager_Factory;
import app.settings.ThemeManager;
import app.settings.ThemeManager_Factory;
import app.settings.ThemeParser;
import app.settings.ThemeParser_Factory;
import app.sync.GenericDataManager;
import app.sync.GenericDataManager_Factory;
import app.text.EmojiController;
import app.text.EmojiController_Factory;
import activations.ActivationsController;
import activations.ActivationsHolder;
import activations.AnalyticsFactory;
import activations.SearchFactory;
import api.FleksyEngineFactory;
import api.FleksyEngineFactory_Factory;
import api.FleksyEngineService_Factory;
import api.KeyboardApiManager;
import api.KeyboardApiManager_Factory;

import co.quavinia.fleksy.core.bus.EventBus;
import co.quavinia.fleksy.core.bus.EventBus_Factory;
import co.quavinia.fleksy.core.common.extensions.context.ContextExtensions;
import co.quavinia.fleksy.core.ui.KeyboardFontManager;
import co.quavinia.fleksy.services.amazon.AmazonS3ClientWrapper;
import co.quavinia.fleksy.services.amazon.AmazonS3ClientWrapper_Factory;
import co.quavinia.fleksy.services.languages.CoreLanguageManager;

import com.google.gson.Gson;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

/** Root of the object graph: wires every service, controller, factory, and provider the keyboard needs. */
public final class AppComponent {
	/**
	 * All fields are assigned once in initGraph.
	 */
	public Provider<EmojiController> emojiControllerProvider;
	public Provider<InputDispatcher> inputDispatcherProvider;
	public Provider<SuggestionsManager> suggestionsManagerProvider;
	/**
	 * Returns the constructor's Context on every get(); nearly every factory below takes it as its
	 * Context dependency.
	 */
	public Factory contextFactory;
	public Provider<ThemeParser> themeParserProvider;
	public Provider<SpeechImeManager> speechImeManagerProvider;
	public Provider<LanguageSwitcher> languageSwitcherProvider;
	public Provider<ActivationsHolder> activationsHolderProvider;
	public Provider<EventBus> eventBusProvider;
	public Provider<ShareManager> shareManagerProvider;
	public Provider<FleksyEngineFactory> engineFactoryProvider;
	public Provider<TopBarController> topBarControllerProvider;
	public Provider<GenericDataManager> genericDataManagerProvider;
	public Provider<SpeechQueue> speechQueueProvider;
	public Provider<CoreLanguageManager> languageManagerProvider;
	public Provider<KeyboardInputController> keyboardInputControllerProvider;
	public Provider<KeyboardListener> keyboardListenerProvider;
	public Provider<Controller> controllerProvider;
	public Provider<SystemBarsController> systemBarsControllerProvider;
	/**
	 * A DelegateFactory has no target until setDelegate is called on it, and Dagger's
	 * DelegateFactory throws IllegalStateException from get() in that state, so none of the three
	 * may be resolved inside initGraph before its target is attached.
	 */
	public DelegateFactory inputMethodControllerDelegate;
	public Provider<ActivationsController> activationsControllerProvider;
	public DelegateFactory serviceControllerDelegate;
	public Provider<SpeechPanelManager> speechPanelManagerProvider;
	public Provider<KeyboardFontManager> fontManagerProvider;
	public Provider<TextComposer> textComposerProvider;
	public Provider<Gson> gsonProvider;
	public DelegateFactory engineServiceDelegate;
	public Provider<ThemeManager> themeManagerProvider;
	public Provider<AmazonS3ClientWrapper> s3ClientProvider;
	public Provider<CustomBundleInstaller> bundleInstallerProvider;
	public Provider<TrackPadManager> trackPadManagerProvider;
	public Provider<KeyboardApiManager> keyboardApiManagerProvider;
	/**
	 * Kept only for serviceSettings; graph bindings get the same Context through contextFactory
	 * instead.
	 */
	public final Context appContext;
	public Provider<ComposingRegionState> composingRegionStateProvider;
	public Provider<FeedbackController> feedbackControllerProvider;

	/**
	 * The context is stored before initGraph runs, and initGraph itself calls no provider's get(),
	 * so constructing the component wires factories without resolving any binding.
	 */
	public AppComponent(AppModule module, Context context) {
		this.appContext = context;
		this.initGraph(module, context);
	}

	/**
	 * The service controller (app.keyboard2), the graph's root; resolving it builds the graph.
	 */
	public app.keyboard2.KeyboardController kotlinKeyboardController() {
		// The delegate is declared as a raw DelegateFactory, so get() returns Object and the cast
		// is needed; repeated calls return the same KeyboardController because its target is
		// wrapped in DoubleCheck.
		return (app.keyboard2.KeyboardController) this.serviceControllerDelegate.get();
	}

	public EventBus eventBus() {
		// Returns the one shared bus, the same instance every binding below received through
		// eventBusProvider.
		return this.eventBusProvider.get();
	}

	/**
	 * The keyboard's own settings store (user words and the dictionary locale), in device-protected
	 * storage so that it can be read before the first unlock.
	 */
	public SharedPreferences serviceSettings() {
		// Looked up on each call rather than held in a field; MODE_PRIVATE keeps the file readable
		// only by this app.
		return ContextExtensions.getDeviceContext(this.appContext).getSharedPreferences("serviceSettings", Context.MODE_PRIVATE);
	}

	/**
	 * Factory constructors receive the current value of each field, not the field itself, so every
	 * provider must be assigned above the line that passes it; passing one early would hand that
	 * factory null, which is why the three mutually dependent bindings go through delegates
	 * created up front.
	 */
	public void initGraph(AppModule appModule, Context context) {
		// InstanceFactory holds the given context and returns it unchanged, so it needs no
		// DoubleCheck wrapper.
		this.contextFactory = InstanceFactory.create(context);
		// Has no dependencies; the single bus created here is shared by the background state,
		// composing region, input dispatcher and most controllers below.
		this.eventBusProvider = DoubleCheck.provider(EventBus_Factory.create());
		// Assigned this early because the top bar, the keyboard listener and the root controller
		// all take it.
		this.speechQueueProvider = DoubleCheck.provider(new SpeechQueue_Factory(this.contextFactory));
		// Delegates break dependency cycles; their targets are set further down.
		this.serviceControllerDelegate = new DelegateFactory();
		// The BackgroundState provider is built inline and is reachable only through this
		// SystemBarsController binding.
		this.systemBarsControllerProvider = DoubleCheck.provider(new SystemBarsController_Factory(DoubleCheck.provider(new BackgroundState_Factory(this.eventBusProvider))));
		// Created before the suggestions, emoji, top bar and input bindings that take it; its
		// target, the engine service, is attached only after the keyboard API manager exists.
		this.engineServiceDelegate = new DelegateFactory();
		// GsonProvider makes a new Gson on each get(), but DoubleCheck turns that into one Gson
		// shared by the theme parser, data manager, listener and engine factory.
		this.gsonProvider = DoubleCheck.provider(new GsonProvider(appModule));
		this.themeParserProvider = DoubleCheck.provider(new ThemeParser_Factory(this.contextFactory, this.gsonProvider));
		// Its target is attached only after genericDataManagerProvider, the last of the thirteen
		// providers that target takes.
		this.inputMethodControllerDelegate = new DelegateFactory();
		// This binding takes inputMethodControllerDelegate, whose target needs themeManagerProvider
		// back; the delegate closes that cycle.
		this.themeManagerProvider = DoubleCheck.provider(new ThemeManager_Factory(this.contextFactory, this.themeParserProvider, this.inputMethodControllerDelegate));
		this.suggestionsManagerProvider = DoubleCheck.provider(new SuggestionsManager_Factory(this.engineServiceDelegate));
		this.trackPadManagerProvider = DoubleCheck.provider(new TrackPadManager_Factory(this.contextFactory, this.themeManagerProvider));
		// The EmojiCompatHelper provider is created inline, so the emoji controller is its only
		// consumer in this graph.
		this.emojiControllerProvider = DoubleCheck.provider(new EmojiController_Factory(this.contextFactory, DoubleCheck.provider(new EmojiHelperProvider(appModule)), this.themeManagerProvider, this.engineServiceDelegate));
		// The same ComposingRegionState goes to the text composer, input dispatcher, keyboard
		// listener and root controller.
		this.composingRegionStateProvider = DoubleCheck.provider(new ComposingRegionState_Factory(this.eventBusProvider));
		this.textComposerProvider = DoubleCheck.provider(new TextComposer_Factory(this.contextFactory, this.composingRegionStateProvider));
		this.speechPanelManagerProvider = DoubleCheck.provider(new SpeechPanelManager_Factory(this.contextFactory, this.themeManagerProvider, this.textComposerProvider));
		this.s3ClientProvider = DoubleCheck.provider(AmazonS3ClientWrapper_Factory.create(this.contextFactory));
		// The engine reaches the language manager through an inline ServicesEngineFactory over
		// engineServiceDelegate, so this binding can be built before the engine service's target
		// is attached.
		this.languageManagerProvider = DoubleCheck.provider(new LanguageManagerFactory(appModule, this.contextFactory, this.s3ClientProvider, DoubleCheck.provider(new ServicesEngineFactory(appModule, this.engineServiceDelegate))));
		// Takes serviceControllerDelegate, whose target in turn takes languageSwitcherProvider, so
		// this edge of the cycle goes through the root delegate.
		this.languageSwitcherProvider = DoubleCheck.provider(new LanguageSwitcher_Factory(this.contextFactory, this.serviceControllerDelegate, this.languageManagerProvider));
		this.inputDispatcherProvider = DoubleCheck.provider(new InputDispatcher_Factory(this.eventBusProvider, this.composingRegionStateProvider));
		// The FeedbackPlayer provider is inline and takes inputMethodControllerDelegate, so
		// feedback also depends on the input method controller through a delegate.
		this.feedbackControllerProvider = DoubleCheck.provider(new FeedbackController_Factory(DoubleCheck.provider(new FeedbackPlayer_Factory(this.contextFactory, this.inputMethodControllerDelegate))));
		this.shareManagerProvider = DoubleCheck.provider(new ShareManager_Factory(this.contextFactory, this.themeManagerProvider, this.eventBusProvider, this.serviceControllerDelegate));
		// Takes nine dependencies, three of them delegates; everything it takes must already be
		// assigned, which is why shareManagerProvider and feedbackControllerProvider come just
		// before it.
		this.topBarControllerProvider = DoubleCheck.provider(new TopBarController_Factory(this.contextFactory, this.engineServiceDelegate, this.serviceControllerDelegate, this.themeManagerProvider, this.feedbackControllerProvider, this.shareManagerProvider, this.eventBusProvider, this.speechQueueProvider, this.inputMethodControllerDelegate));
		// Depends on eleven providers, including topBarControllerProvider, so it must follow the
		// top bar; it is then passed to the input method controller's target.
		this.keyboardInputControllerProvider = DoubleCheck.provider(new KeyboardInputController_Factory(this.engineServiceDelegate, this.themeManagerProvider, this.suggestionsManagerProvider, this.trackPadManagerProvider, this.emojiControllerProvider, this.speechPanelManagerProvider, this.languageSwitcherProvider, this.eventBusProvider, this.inputDispatcherProvider, this.topBarControllerProvider, this.feedbackControllerProvider));
		this.fontManagerProvider = DoubleCheck.provider(new KeyboardFontManager_Factory(this.contextFactory));
		// The factory is a shared static instance with no dependencies; DoubleCheck still limits
		// this component to one SpeechImeManager.
		this.speechImeManagerProvider = DoubleCheck.provider(SpeechImeManager_Factory.InstanceHolder.instance);
		this.genericDataManagerProvider = DoubleCheck.provider(new GenericDataManager_Factory(this.contextFactory, this.engineServiceDelegate, this.gsonProvider, this.eventBusProvider));
		// The target is built only after every provider it takes has been assigned, including
		// topBarControllerProvider and themeManagerProvider, which themselves take
		// inputMethodControllerDelegate. Each delegate can be set only once.
		DelegateFactory.setDelegate(this.inputMethodControllerDelegate, DoubleCheck.provider(new InputMethodController_Factory(this.contextFactory, this.systemBarsControllerProvider, this.keyboardInputControllerProvider, this.engineServiceDelegate, this.topBarControllerProvider, this.themeManagerProvider, this.languageSwitcherProvider, this.suggestionsManagerProvider, this.fontManagerProvider, this.speechImeManagerProvider, this.eventBusProvider, this.shareManagerProvider, this.genericDataManagerProvider)));
		// Takes inputMethodControllerDelegate after its target has been attached, and
		// serviceControllerDelegate before its target is, both through the delegate objects.
		this.keyboardListenerProvider = DoubleCheck.provider(new KeyboardListener_Factory(this.contextFactory, this.eventBusProvider, this.speechQueueProvider, this.serviceControllerDelegate, this.inputMethodControllerDelegate, this.suggestionsManagerProvider, this.gsonProvider, this.textComposerProvider, this.composingRegionStateProvider, this.topBarControllerProvider));
		this.engineFactoryProvider = DoubleCheck.provider(new FleksyEngineFactory_Factory(this.contextFactory, this.eventBusProvider, this.gsonProvider, this.languageManagerProvider));
		this.bundleInstallerProvider = DoubleCheck.provider(new CustomBundleInstaller_Factory(this.contextFactory));
		// Combines the listener, engine factory, Gson and bundle installer, and is the only input
		// of the engine service attached next.
		this.keyboardApiManagerProvider = DoubleCheck.provider(new KeyboardApiManager_Factory(this.keyboardListenerProvider, this.engineFactoryProvider, this.gsonProvider, this.bundleInstallerProvider));
		// The target reaches inputMethodControllerDelegate through keyboardListenerProvider, while
		// many providers above take engineServiceDelegate, so this cycle also runs through a delegate.
		DelegateFactory.setDelegate(this.engineServiceDelegate, DoubleCheck.provider(new FleksyEngineService_Factory(this.keyboardApiManagerProvider)));
		// activationsControllerProvider must be assigned before the next line, which passes it to
		// AnalyticsFactory for the activations holder.
		this.activationsControllerProvider = DoubleCheck.provider(new SearchFactory(this.contextFactory));
		this.activationsHolderProvider = DoubleCheck.provider(new AnalyticsFactory(this.activationsControllerProvider, this.contextFactory));
		// Takes the engine service delegate after its target is set; it is one of the last inputs
		// of the root controller.
		this.controllerProvider = DoubleCheck.provider(new Controller_Factory(this.engineServiceDelegate, this.contextFactory));
		// Set last because its target takes nearly every provider above, including
		// activationsControllerProvider, activationsHolderProvider and controllerProvider, which are
		// assigned just before.
		DelegateFactory.setDelegate(this.serviceControllerDelegate, DoubleCheck.provider(new KeyboardController_Factory(this.engineServiceDelegate, this.systemBarsControllerProvider, this.inputMethodControllerDelegate, this.speechQueueProvider, this.themeManagerProvider, this.fontManagerProvider, this.languageSwitcherProvider, this.languageManagerProvider, this.eventBusProvider, this.topBarControllerProvider, this.genericDataManagerProvider, this.speechPanelManagerProvider, this.speechImeManagerProvider, this.composingRegionStateProvider, this.inputDispatcherProvider, this.activationsControllerProvider, this.activationsHolderProvider, this.controllerProvider, this.feedbackControllerProvider)));
	}
}
