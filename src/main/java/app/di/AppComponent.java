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
	 * Each field's generic type, not its name, tells what it provides; all fields are assigned
	 * once in initGraph.
	 */
	public Provider<EmojiController> emojiProvider;
	public Provider<InputDispatcher> trackerProvider;
	public Provider<SuggestionsManager> cacheProvider;
	public Factory contextFactory;
	public Provider<ThemeParser> httpConfigProvider;
	public Provider<SpeechImeManager> schedulerProvider;
	public Provider<LanguageSwitcher> downloadProvider;
	public Provider<ActivationsHolder> layoutProvider;
	public Provider<EventBus> eventBus;
	public Provider<ShareManager> contactsProvider;
	public Provider<FleksyEngineFactory> languageRepoProvider;
	public Provider<TopBarController> suggestionProvider;
	public Provider<GenericDataManager> prefsProvider;
	public Provider<SpeechQueue> keyboardStateProvider;
	public Provider<CoreLanguageManager> languageManagerProvider;
	public Provider<KeyboardInputController> engineProvider;
	public Provider<KeyboardListener> apiProvider;
	public Provider<Controller> fontProvider;
	public Provider<SystemBarsController> settingsProvider;
	public DelegateFactory clientDelegate;
	public Provider<ActivationsController> keyboardProvider;
	public DelegateFactory eventDelegate;
	public Provider<SpeechPanelManager> sessionProvider;
	public Provider<KeyboardFontManager> fontManagerProvider;
	public Provider<TextComposer> networkProvider;
	public Provider<Gson> gsonProvider;
	public DelegateFactory presenterDelegate;
	public Provider<ThemeManager> httpClientProvider;
	public Provider<AmazonS3ClientWrapper> s3ClientProvider;
	public Provider<CustomBundleInstaller> cryptoProvider;
	public Provider<TrackPadManager> dictionaryProvider;
	public Provider<KeyboardApiManager> dataSourceProvider;
	/**
	 * The same object that contextFactory hands to every factory below.
	 */
	public final Context appContext;
	public Provider<ComposingRegionState> storeProvider;
	public Provider<FeedbackController> inputProvider;

	public AppComponent(AppModule module, Context context) {
		this.appContext = context;
		// Only providers are built here; DoubleCheck defers each instance to its first get.
		this.initGraph(module, context);
	}

	/**
	 * The service controller (app.keyboard2), the graph's root; resolving it builds the graph.
	 */
	public app.keyboard2.KeyboardController kotlinKeyboardController() {
		return (app.keyboard2.KeyboardController) this.eventDelegate.get();
	}

	public EventBus eventBus() {
		return this.eventBus.get();
	}

	/**
	 * The keyboard's own settings store (user words and the dictionary locale), in device-protected
	 * storage so that it can be read before the first unlock.
	 */
	public SharedPreferences serviceSettings() {
		return ContextExtensions.getDeviceContext(this.appContext).getSharedPreferences("serviceSettings", Context.MODE_PRIVATE);
	}

	/**
	 * Providers are passed in as the references they hold at that moment, so each must be assigned
	 * before any line that passes it on. Only the three delegates may be passed before their
	 * target exists.
	 */
	public void initGraph(AppModule appModule, Context arg) {
		// InstanceFactory rejects null, so a null Context fails while the component is being
		// constructed.
		this.contextFactory = InstanceFactory.create(arg);
		// DoubleCheck caches the first result, so each binding is one instance per AppComponent,
		// created thread-safely.
		this.eventBus = DoubleCheck.provider(EventBus_Factory.create());
		this.keyboardStateProvider = DoubleCheck.provider(new SpeechQueue_Factory(this.contextFactory));
		// Delegates break dependency cycles; their targets are set further down.
		this.eventDelegate = new DelegateFactory();
		// The BackgroundState provider is built inline and is reachable only through this
		// SystemBarsController binding.
		this.settingsProvider = DoubleCheck.provider(new SystemBarsController_Factory(DoubleCheck.provider(new BackgroundState_Factory(this.eventBus))));
		// Calling get on a DelegateFactory before setDelegate throws IllegalStateException, so
		// nothing may be resolved until initGraph has set all three.
		this.presenterDelegate = new DelegateFactory();
		this.gsonProvider = DoubleCheck.provider(new GsonProvider(appModule));
		this.httpConfigProvider = DoubleCheck.provider(new ThemeParser_Factory(this.contextFactory, this.gsonProvider));
		this.clientDelegate = new DelegateFactory();
		// This binding takes clientDelegate, whose target needs httpClientProvider back; the
		// delegate closes that cycle.
		this.httpClientProvider = DoubleCheck.provider(new ThemeManager_Factory(this.contextFactory, this.httpConfigProvider, this.clientDelegate));
		this.cacheProvider = DoubleCheck.provider(new SuggestionsManager_Factory(this.presenterDelegate));
		this.dictionaryProvider = DoubleCheck.provider(new TrackPadManager_Factory(this.contextFactory, this.httpClientProvider));
		this.emojiProvider = DoubleCheck.provider(new EmojiController_Factory(this.contextFactory, DoubleCheck.provider(new EmojiHelperProvider(appModule)), this.httpClientProvider, this.presenterDelegate));
		this.storeProvider = DoubleCheck.provider(new ComposingRegionState_Factory(this.eventBus));
		this.networkProvider = DoubleCheck.provider(new TextComposer_Factory(this.contextFactory, this.storeProvider));
		this.sessionProvider = DoubleCheck.provider(new SpeechPanelManager_Factory(this.contextFactory, this.httpClientProvider, this.networkProvider));
		this.s3ClientProvider = DoubleCheck.provider(AmazonS3ClientWrapper_Factory.create(this.contextFactory));
		this.languageManagerProvider = DoubleCheck.provider(new LanguageManagerFactory(appModule, this.contextFactory, this.s3ClientProvider, DoubleCheck.provider(new ServicesEngineFactory(appModule, this.presenterDelegate))));
		this.downloadProvider = DoubleCheck.provider(new LanguageSwitcher_Factory(this.contextFactory, this.eventDelegate, this.languageManagerProvider));
		this.trackerProvider = DoubleCheck.provider(new InputDispatcher_Factory(this.eventBus, this.storeProvider));
		this.inputProvider = DoubleCheck.provider(new FeedbackController_Factory(DoubleCheck.provider(new FeedbackPlayer_Factory(this.contextFactory, this.clientDelegate))));
		this.contactsProvider = DoubleCheck.provider(new ShareManager_Factory(this.contextFactory, this.httpClientProvider, this.eventBus, this.eventDelegate));
		this.suggestionProvider = DoubleCheck.provider(new TopBarController_Factory(this.contextFactory, this.presenterDelegate, this.eventDelegate, this.httpClientProvider, this.inputProvider, this.contactsProvider, this.eventBus, this.keyboardStateProvider, this.clientDelegate));
		this.engineProvider = DoubleCheck.provider(new KeyboardInputController_Factory(this.presenterDelegate, this.httpClientProvider, this.cacheProvider, this.dictionaryProvider, this.emojiProvider, this.sessionProvider, this.downloadProvider, this.eventBus, this.trackerProvider, this.suggestionProvider, this.inputProvider));
		this.fontManagerProvider = DoubleCheck.provider(new KeyboardFontManager_Factory(this.contextFactory));
		// The factory comes from a shared holder instance; DoubleCheck still caches one result per
		// component.
		this.schedulerProvider = DoubleCheck.provider(SpeechImeManager_Factory.InstanceHolder.instance);
		this.prefsProvider = DoubleCheck.provider(new GenericDataManager_Factory(this.contextFactory, this.presenterDelegate, this.gsonProvider, this.eventBus));
		// The target is built only after every provider it takes has been assigned, including
		// suggestionProvider and httpClientProvider, which themselves take clientDelegate. Each
		// delegate can be set only once.
		DelegateFactory.setDelegate(this.clientDelegate, DoubleCheck.provider(new InputMethodController_Factory(this.contextFactory, this.settingsProvider, this.engineProvider, this.presenterDelegate, this.suggestionProvider, this.httpClientProvider, this.downloadProvider, this.cacheProvider, this.fontManagerProvider, this.schedulerProvider, this.eventBus, this.contactsProvider, this.prefsProvider)));
		this.apiProvider = DoubleCheck.provider(new KeyboardListener_Factory(this.contextFactory, this.eventBus, this.keyboardStateProvider, this.eventDelegate, this.clientDelegate, this.cacheProvider, this.gsonProvider, this.networkProvider, this.storeProvider, this.suggestionProvider));
		this.languageRepoProvider = DoubleCheck.provider(new FleksyEngineFactory_Factory(this.contextFactory, this.eventBus, this.gsonProvider, this.languageManagerProvider));
		this.cryptoProvider = DoubleCheck.provider(new CustomBundleInstaller_Factory(this.contextFactory));
		this.dataSourceProvider = DoubleCheck.provider(new KeyboardApiManager_Factory(this.apiProvider, this.languageRepoProvider, this.gsonProvider, this.cryptoProvider));
		// The target reaches clientDelegate through apiProvider, while many providers above take
		// presenterDelegate, so this cycle also runs through a delegate.
		DelegateFactory.setDelegate(this.presenterDelegate, DoubleCheck.provider(new FleksyEngineService_Factory(this.dataSourceProvider)));
		this.keyboardProvider = DoubleCheck.provider(new SearchFactory(this.contextFactory));
		this.layoutProvider = DoubleCheck.provider(new AnalyticsFactory(this.keyboardProvider, this.contextFactory));
		this.fontProvider = DoubleCheck.provider(new Controller_Factory(this.presenterDelegate, this.contextFactory));
		// Set last because its target takes nearly every provider above, including
		// keyboardProvider, layoutProvider and fontProvider, which are assigned just before.
		DelegateFactory.setDelegate(this.eventDelegate, DoubleCheck.provider(new KeyboardController_Factory(this.presenterDelegate, this.settingsProvider, this.clientDelegate, this.keyboardStateProvider, this.httpClientProvider, this.fontManagerProvider, this.downloadProvider, this.languageManagerProvider, this.eventBus, this.suggestionProvider, this.prefsProvider, this.sessionProvider, this.schedulerProvider, this.storeProvider, this.trackerProvider, this.keyboardProvider, this.layoutProvider, this.fontProvider, this.inputProvider)));
	}
}
