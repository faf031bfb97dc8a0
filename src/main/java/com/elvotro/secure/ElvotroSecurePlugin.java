/*
 * A Flutter plugin that routes calls from a secure channel and an update channel. Integrity and
 * signer-certificate calls go to a shared executor, and setScreenSecure is applied at once to the
 * current activity. Every other secure call is queued on one worker thread and run through the
 * KeystoreHandler; its failures are logged and reduced to an error code. The update channel opens
 * install settings, reports ABIs, install permission and app version, and launches the package
 * installer. Engine attach creates the handler and channels, engine detach tears them down and
 * stops the worker, and activity callbacks track the current SecureActivity.
 */
package com.elvotro.secure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppUpdateUtils;
import unnamed.ArrayHelper;
import unnamed.CameraPluginUtils;
import unnamed.CauseChain;
import unnamed.ChainLink;
import unnamed.CodedException;
import unnamed.ConcatHelper;
import unnamed.ErrorChain;
import unnamed.JoinUtils;
import unnamed.KeystoreEnv;
import unnamed.KeystoreHandler;
import unnamed.Lists;
import unnamed.MappedChain;
import unnamed.Mapper;
import unnamed.NamedPair;
import unnamed.ReplySink;
import unnamed.ScreenSecurity;
import unnamed.SecureActivity;
import unnamed.SecureFileProvider;
import unnamed.SecureTask;
import unnamed.SignerTask;
import unnamed.StringUtils;
import unnamed.TaskRunnable;
import unnamed.ThreadFactoryHelper;
import unnamed.ThreadPools;
import unnamed.UpdateCallHandler;

/**
 * FlutterPlugin that owns the secure MethodChannel (see {@link #CHANNEL}) and the update channel.
 *
 * Threading model:
 *  - Keystore / biometric ops run on a single background worker thread.
 *  - Integrity and signer checks run on a shared background executor.
 *
 * Failures of Keystore ops are reduced to generic error codes.
 */
public final class ElvotroSecurePlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    /**
     * Still the name the secure channel is registered under in onAttachedToEngine despite the
     * deprecation mark.
     */
    @Deprecated
    public static final String CHANNEL = "elvotro_secure";

    /** Thread factory with a stable name for diagnostics; daemon so it never pins the process. */
    private static final ThreadFactory THREAD_FACTORY =
        new ThreadFactoryHelper();

    // ----------------------------------------------------------------------------------------
    // State
    // ----------------------------------------------------------------------------------------

    /** Single worker thread for all Keystore/biometric work, off the platform-channel thread. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(THREAD_FACTORY);

    /**
     * Created on engine attach and nulled on detach; while it is null every call other than the
     * two background checks is answered with internal.
     */
    private KeystoreHandler prompt;

    private MethodChannel channel;

    private MethodChannel updateChannel;

    /**
     * Non-null only between engine attach and detach; the integrity and signer branch checks it
     * before handing it to a task.
     */
    private Context appContext;

    /**
     * The current activity if it is a SecureActivity, else null. Delivered via ActivityAware.
     */
    private SecureActivity activity;

    // ----------------------------------------------------------------------------------------
    // FlutterPlugin
    // ----------------------------------------------------------------------------------------

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        appContext = binding.getApplicationContext();
        // The handler is built from the application context, not an activity; the activity is
        // passed separately with each call.
        prompt = new KeystoreHandler(new KeystoreEnv(Objects.requireNonNull(binding.getApplicationContext()), 16));

        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);

        updateChannel =
            new MethodChannel(
                binding.getBinaryMessenger(), "elvotro_secure/update");
        // The plugin itself is passed along, and handleUpdateCall reads its activity field to
        // launch intents from the activity when one is attached.
        updateChannel.setMethodCallHandler(new UpdateCallHandler(5, appContext, this));
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        if (channel != null) channel.setMethodCallHandler(null);
        channel = null;

        if (updateChannel != null) updateChannel.setMethodCallHandler(null);
        updateChannel = null;

        // Cancels the handler's current work before dropping it; tasks already queued still hold
        // the reference they were given at submit time.
        if (prompt != null) prompt.cancel();
        prompt = null;
        // The worker thread ends once any op already queued has run.
        worker.shutdown();

        // Cleared last so the background-check branch answers internal for calls that arrive after
        // detach.
        appContext = null;
    }

    // ----------------------------------------------------------------------------------------
    // ActivityAware
    // ----------------------------------------------------------------------------------------

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        Activity a = binding.getActivity();
        // A host that is not a SecureActivity leaves the field null, which makes setScreenSecure
        // fail with internal and hands null to queued Keystore tasks.
        activity = (a instanceof SecureActivity) ? (SecureActivity) a : null;
    }

    @Override
    public void onDetachedFromActivity() {
        // Unlike engine detach, the handler is cancelled but kept, so it can serve the next
        // activity after reattach.
        if (prompt != null) prompt.cancel();
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        Activity a = binding.getActivity();
        activity = (a instanceof SecureActivity) ? (SecureActivity) a : null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change is handled like a full detach;
        // onReattachedToActivityForConfigChanges restores the field from the new activity.
        if (prompt != null) prompt.cancel();
        activity = null;
    }

    // ----------------------------------------------------------------------------------------
    // MethodCallHandler
    // ----------------------------------------------------------------------------------------

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // These two checks need only the application context, so they are served before the
        // handler check and work with no activity attached.
        if (StringUtils.equal(call.method, "collectIntegrity")
            || StringUtils.equal(call.method, "signerCertSha256")) {
            Context ctx = appContext;
            if (ctx == null) {
                result.error("internal", "secure operation failed", null);
                return;
            }
            final Executor bg = ThreadPools.executor;
            // A fresh flag per call is shared with the task handed to the executor.
            final AtomicBoolean replied = new AtomicBoolean(false);
            String method = call.method;
            if (StringUtils.equal(method, "signerCertSha256")) {
                bg.execute(new SignerTask(ctx, replied, result, 16));
            } else if (StringUtils.equal(method, "collectIntegrity")) {
                bg.execute(new SecureTask(ctx, call, replied, result, 4));
            } else if (replied.compareAndSet(false, true)) {
                ThreadPools.handler.post(new TaskRunnable(8, result, "unsupported"));
            }
            return;
        }
        // Everything below depends on the Keystore handler, which exists only while the plugin is
        // attached to an engine.
        if (prompt == null) {
            result.error("internal", "secure operation failed", null);
            return;
        }

        // setScreenSecure is handled synchronously here for a direct reply.
        if (StringUtils.equal(call.method, "setScreenSecure")) {
            SecureActivity a = activity;
            if (a == null) {
                result.error("internal", "secure operation failed", null);
                return;
            }
            try {
                // Any throwable from applying the setting becomes the generic internal error with
                // no details, matching the other failure replies.
                ScreenSecurity.apply(a, call);
                result.success(null);
            } catch (Throwable error) {
                result.error("internal", "secure operation failed", null);
            }
            return;
        }

        // All remaining ops are Keystore/biometric work — run them on the worker thread and
        // reply through the sink.
        final ReplySink sink = new ReplySink(result);
        // The activity is captured on the calling thread, so the task uses the activity current at
        // submission even if a detach nulls the field before it runs.
        final SecureActivity a = activity;
        worker.execute(
            new SecureTask(prompt, call, a, sink, 5));
    }

    // ----------------------------------------------------------------------------------------
    // Callback bodies used by the handler, task and thread factory classes
    // ----------------------------------------------------------------------------------------

    public static NamedPair errorInfo(Throwable error) {
        return describeThrowable(error);
    }

    public static Thread newWorkerThread(Runnable runnable) {
        return createWorkerThread(runnable);
    }

    public static void onUpdateCall(Context context, ElvotroSecurePlugin plugin, MethodCall call,
            MethodChannel.Result result) {
        handleUpdateCall(context, plugin, call, result);
    }

    public static void secureCall(KeystoreHandler prompt, MethodCall call, SecureActivity activity, ReplySink sink) {
        runSecureCall(prompt, call, activity, sink);
    }

    public static Throwable nextCause(Throwable error) {
        return causeOf(error);
    }

    /** Handles calls on the update channel. */
    private static void handleUpdateCall(Context context, ElvotroSecurePlugin plugin, MethodCall call,
            MethodChannel.Result result) {
        // Read once up front; when it is null, intents start from the application context with
        // FLAG_ACTIVITY_NEW_TASK, which launching an activity from a non-activity context
        // requires.
        Activity activity = plugin.activity;
        try {
            String method = call.method;
            // A null method name falls through to notImplemented, as does any name not matched
            // below.
            if (method != null) {
                switch (method) {
                    case "openInstallSettings": {
                        // This settings action with a package URI opens the screen where the user
                        // allows this app to install unknown apps.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                Uri.parse("package:" + context.getPackageName()));
                        if (activity != null) {
                            activity.startActivity(intent);
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        result.success(null);
                        return;
                    }
                    case "supportedAbis":
                        result.success(ArrayHelper.toList(Build.SUPPORTED_ABIS));
                        return;
                    case "canInstallPackages":
                        // Reports whether the user has granted this app permission to request
                        // package installs.
                        result.success(context.getPackageManager().canRequestPackageInstalls());
                        return;
                    case "installApk": {
                        String path = call.argument("path");
                        // resolveUpdateFile decides which paths are accepted; a missing path or a
                        // null result is answered with bad_args.
                        File file = path != null ? AppUpdateUtils.resolveUpdateFile(context, path) : null;
                        if (file == null) {
                            result.error("bad_args", "path", null);
                            return;
                        }
                        // The file is exposed as a content URI under this package's update
                        // authority, and the read grant lets the installer open it.
                        Uri uriForFile = SecureFileProvider.getUriForFile(
                                context, context.getPackageName() + ".nxupdate", file);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        if (activity != null) {
                            activity.startActivity(intent);
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        result.success(null);
                        return;
                    }
                    case "appVersion":
                        result.success(AppUpdateUtils.appVersion(context));
                        return;
                    default:
                        break;
                }
            }
            result.notImplemented();
        } catch (Throwable error) {
            // Any failure, including a startActivity that finds no handler, is reported with a
            // fixed message and no details.
            result.error("internal", "update operation failed", null);
        }
    }

    /** Runs a Keystore op and maps failures to a generic error code. */
    private static void runSecureCall(KeystoreHandler prompt, MethodCall call, SecureActivity activity, ReplySink sink) {
        // Runs on the worker thread; only a throwable escaping handle is dealt with here, and the
        // handler replies through the sink otherwise.
        try {
            prompt.handle(call, activity, sink);
        } catch (Throwable error) {
            // The warning log gets the method name and the error's cause chain joined with " <- ";
            // the chain and mapper objects decide what each entry shows.
            List chain = Lists.toList(new MappedChain(
                    new ErrorChain(new CauseChain(new ChainLink(2, error), new Mapper(4))), new Mapper(5)));
            Log.w("FintrovaSecure", call.method + " failed: "
                    + JoinUtils.join(chain, " <- ", null, null, new Mapper(3), 30));

            // Walk the cause chain for the first recognised failure
            String code = "internal";
            Throwable current = error;
            while (current != null) {
                if (current instanceof CodedException) {
                    code = ((CodedException) current).code;
                    break;
                }
                String simpleName = current.getClass().getSimpleName();
                if (simpleName.equals("AEADBadTagException")
                        || simpleName.equals("KeyPermanentlyInvalidatedException")
                        || simpleName.equals("BadPaddingException")) {
                    code = "keyInvalidated";
                    break;
                }
                if (simpleName.equals("UserNotAuthenticatedException")) {
                    code = "authFailed";
                    break;
                }
                current = current.getCause();
            }
            // The message combines the method name prefixed with KS-, the top-level error's simple
            // class name and its message; the code chosen above goes first.
            sink.error(code, CameraPluginUtils.formatMessage(ConcatHelper.concat("KS-", call.method),
                    error.getClass().getSimpleName(), error.getMessage()), null);
        }
    }

    private static Throwable causeOf(Throwable error) {
        return error.getCause();
    }

    /**
     * Uses the fully qualified class name, unlike the simple names matched in runSecureCall.
     */
    private static NamedPair describeThrowable(Throwable error) {
        String name = error.getClass().getName();
        String message = error.getMessage();
        return new NamedPair(name, message);
    }

    private static Thread createWorkerThread(Runnable runnable) {
        // A named daemon thread, so it can be told apart in thread dumps and does not keep the JVM
        // from exiting.
        Thread thread = new Thread(runnable, "fintrova-keystore");
        thread.setDaemon(true);
        return thread;
    }
}
