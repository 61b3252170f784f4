/*
 * Builds and saves the report for a Java crash. handleCrash gathers the throwable description, an
 * OutOfMemoryError flag, the crash time, process and system details, and the stacks of other live
 * threads into event parameters. The shared context assembly then adds common context, and the
 * result is written as a JSON file under the CrashLogJava directory.
 */
package crash;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import v0.CoreConfig;
import v0.CrashType;

import w0.CrashManager;

import x0.FileUtils;
import x0.IgnoredThreads;
import x0.StorageUtils;
import x0.SystemInfoUtils;
import x0.ThrowableUtils;

import c1.CrashContextAssembly;

import e1.EventParams;

public final class JavaCrashReporter {
    public final Context context;

    public JavaCrashReporter(Context context) {
        this.context = context;
    }

    public final void handleCrash(long crashTime, Thread thread, Throwable throwable) {
        EventParams assembled;
        Context appContext = this.context;
        // A crashTime of 0 means the caller had none, so the current time is used instead.
        // CrashHandler passes the wall-clock time it read when the crash arrived.
        long currentTimeMillis = crashTime == 0 ? System.currentTimeMillis() : crashTime;
        EventParams params = new EventParams();
        params.put("isJava", 1);
        params.put("event_type", "java_crash");
        params.put("timestamp", System.currentTimeMillis());
        params.put("data", ThrowableUtils.describe(throwable));
        // Walk the cause chain (bounded) looking for an OutOfMemoryError
        boolean isOom = false;
        Throwable cause = throwable;
        // The walk checks at most 22 throwables, at depths 0 through 21, and breaks right after
        // the check at depth 21. This also bounds a cause chain that loops back on itself.
        int depth = 0;
        while (cause != null) {
            if (cause instanceof OutOfMemoryError) {
                isOom = true;
                break;
            }
            if (depth > 20) {
                break;
            }
            depth++;
            try {
                cause = cause.getCause();
            } catch (Throwable t) {
                break;
            }
        }
        params.put("isOOM", isOom);
        params.put("crash_time", currentTimeMillis);
        params.put("process_name", SystemInfoUtils.processName());
        String processName = SystemInfoUtils.processName();
        // The process counts as main only when its name has no ':' and equals the package name or
        // the manifest process name. A name like "app:push", or a null name, is flagged as
        // remote_process.
        boolean mainProcess = !((processName != null && processName.contains(":"))
                || ((processName == null || !processName.equals(appContext.getPackageName()))
                && (processName == null || !processName.equals(appContext.getApplicationInfo().processName))));
        if (!mainProcess) {
            params.put("remote_process", 1);
        }
        JSONObject json = params.json;
        try {
            SystemInfoUtils.addBasicInfo(json);
            // Memory info needs the ActivityManager, but process info is added even when it is
            // null. Any failure here skips the remaining info without stopping the report.
            ActivityManager activityManager = (ActivityManager) appContext.getSystemService("activity");
            if (activityManager != null) {
                SystemInfoUtils.addMemoryInfo(json, activityManager);
            }
            SystemInfoUtils.addProcessInfo(json, activityManager);
        } catch (Throwable t) {
        }
        String crashThreadName = thread == null ? null : thread.getName();
        if (crashThreadName != null) {
            params.put("crash_thread_name", crashThreadName);
        }
        JSONObject allStacks;
        try {
            Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
            allStacks = new JSONObject();
            if (allStackTraces != null) {
                // The count covers every live thread, including the ones filtered out below.
                allStacks.put("thread_all_count", allStackTraces.size());
                JSONArray threadArray = new JSONArray();
                for (Map.Entry<Thread, StackTraceElement[]> entry : allStackTraces.entrySet()) {
                    JSONObject threadInfo = new JSONObject();
                    Thread other = entry.getKey();
                    String threadName = other.getName();
                    HashSet<String> ignoredNames = IgnoredThreads.names;
                    // A thread is ignored when its name exactly matches an entry of
                    // IgnoredThreads.names or starts with any entry. The prefix test is skipped
                    // for an empty name.
                    boolean skip = ignoredNames.contains(threadName);
                    if (!skip) {
                        Iterator<String> iterator = ignoredNames.iterator();
                        while (true) {
                            if (iterator.hasNext()) {
                                String prefix = iterator.next();
                                if (!TextUtils.isEmpty(threadName) && threadName.startsWith(prefix)) {
                                    skip = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    // Skip known system threads and the crashing thread itself
                    if (!skip && (crashThreadName == null || !crashThreadName.equals(threadName)
                            && !threadName.startsWith(crashThreadName) && !threadName.endsWith(crashThreadName))) {
                        threadInfo.put("thread_name", other.getName() + "(" + other.getId() + ")");
                        boolean hasStack = true;
                        StackTraceElement[] stackTraceElements = entry.getValue();
                        if (stackTraceElements != null) {
                            JSONArray frames = new JSONArray();
                            for (StackTraceElement stackTraceElement : stackTraceElements) {
                                // Each frame is stored as Class.method(line), for example
                                // Foo.run(42).
                                frames.put(stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + "(" + stackTraceElement.getLineNumber() + ")");
                            }
                            threadInfo.put("thread_stack", frames);
                            // A thread whose stack is empty is dropped. A thread whose stack array
                            // is null is kept with only its name.
                            if (frames.length() <= 0) {
                                hasStack = false;
                            }
                        }
                        if (hasStack) {
                            threadArray.put(threadInfo);
                        }
                    }
                }
                allStacks.put("thread_stacks", threadArray);
            } else {
                allStacks = null;
            }
        } catch (Throwable t) {
            // If the stack map is null or building the JSON throws, all_thread_stacks is recorded
            // as null rather than left partial.
            allStacks = null;
        }
        params.put("all_thread_stacks", allStacks);
        // writeMarker receives the crash kind "java" and the name of the thread running this code.
        FileUtils.writeMarker(appContext, "java", Thread.currentThread().getName());
        if (CrashContextAssembly.instance != null) {
            assembled = CrashContextAssembly.instance.assemble(CrashType.JAVA, params);
        } else {
            // This exception escapes the method. In CrashHandler.uncaughtException it is caught,
            // so no file is written but forwarding still runs.
            throw new IllegalArgumentException("CrashContextAssembly not init");
        }
        if (CrashManager.instance == null) {
            CrashManager.instance = new CrashManager(CoreConfig.appContext);
        }
        CrashManager crashManager = CrashManager.instance;
        JSONObject assembledJson = assembled.json;
        if (assembledJson != null && assembledJson.length() != 0) {
            try {
                // The executor is flushed before the file is written. A failure in either step is
                // swallowed.
                CoreConfig.executor.flush();
                // The file is named from System.nanoTime, so a file looks like
                // java_123456789.npth.
                FileUtils.writeJson(new File(StorageUtils.dir(crashManager.context), "CrashLogJava"), String.format("java_%s.npth", String.valueOf(System.nanoTime())), assembledJson);
            } catch (Throwable t) {
            }
        }
    }
}
