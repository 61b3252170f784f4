/*
 * Reports a caller-supplied custom Java crash. run wraps the stored data in event parameters
 * flagged as user-defined and has the shared context assembly enrich them. It then starts a w_2
 * over the resulting JSON. Any failure, including an uninitialised assembly, is swallowed, and the
 * report is then dropped.
 */
package crash;

import com.bytedance.sdk.component.tf.u.w_2;

import org.json.JSONObject;

import h1.BaseTask;

import v0.CoreConfig;
import v0.CrashType;

import w0.CrashData;
import w0.CrashManager;

import c1.CrashContextAssembly;

import e1.EventParams;

public final class CustomCrashTask extends BaseTask {
    public final String data;

    @Override
    public final void run() {
        EventParams assembled;
        try {
            EventParams params = new EventParams();
            params.put("data", this.data);
            params.put("userdefine", 1);
            if (CrashContextAssembly.instance != null) {
                assembled = CrashContextAssembly.instance.assemble(CrashType.CUSTOM_JAVA, params);
            } else {
                throw new IllegalArgumentException("CrashContextAssembly not init");
            }
            if (assembled != null) {
                // Creates the shared CrashManager from the application context if nothing has
                // created it yet.
                if (CrashManager.instance == null) {
                    CrashManager.instance = new CrashManager(CoreConfig.appContext);
                }
                JSONObject json = assembled.json;
                // Missing or empty assembled JSON is never handed off.
                if (json != null && json.length() != 0) {
                    new w_2(new CrashData(json), "hreadExecutor").start();
                }
            }
        } catch (Throwable t) {
        }
    }

    public CustomCrashTask(String data) {
        this.data = data;
    }
}
