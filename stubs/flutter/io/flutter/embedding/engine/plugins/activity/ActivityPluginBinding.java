// Stand-in for Flutter's ActivityPluginBinding (io.flutter is not served by any registry): hands
// an ActivityAware plugin the activity it is attached to.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
