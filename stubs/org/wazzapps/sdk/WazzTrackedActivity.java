// Stand-in for the Wazz ad SDK's tracked-activity interface: the activity names itself to the SDK.
package org.wazzapps.sdk;

public interface WazzTrackedActivity {
    String getActivityName();
}
