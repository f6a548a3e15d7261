// Stand-in for the keyboard-apps library's events (co.quavinia.fleksyapps, served by no registry):
// what an app reports to the keyboard, which republishes it on its event bus, and how an app was
// opened or closed.
package co.quavinia.fleksyapps.core

sealed class AppEvent {
    data class Activity(val name: String) : AppEvent()
    data class Analytics(val name: String) : AppEvent()
    data class Metrics(val name: String) : AppEvent()

    sealed class Usage : AppEvent() {
        data class Open(val reason: UsageMethod.Open) : Usage()
        data class Close(val reason: UsageMethod.Close) : Usage()
    }
}

sealed class UsageMethod {
    sealed class Open : UsageMethod() {
        data class App(val appId: String) : Open()
        data class Carousel(val position: Int) : Open()
    }

    sealed class Close : UsageMethod() {
        data class App(val appId: String) : Close()
    }
}
