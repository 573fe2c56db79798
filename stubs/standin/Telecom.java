/*
 * Stand-in for the telecom system's side of the calls, for tests and runs only (not part of the
 * app). It makes calls with a number, a state and a video state and hands them to an InCallService
 * as telecom's phone does: the call joins the service's calls (Robolectric's ShadowInCallService)
 * and the service hears onCallAdded, or onCallRemoved when it goes. The app's commands on a call
 * come back through the calls' InCallAdapter: each is kept in the list commands as "name
 * arguments", and then, as telecom would, answer makes the call active and reject or disconnect
 * ends it, told to the call's callbacks on the main looper.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.InCallService;
import android.telecom.Phone;

import com.android.internal.telecom.IInCallAdapter;

import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Telecom {

    public final List<String> commands = new ArrayList<>();
    private final Map<String, Call> calls = new HashMap<>();
    private final InCallService service;
    private final InCallAdapter adapter;

    public Telecom(InCallService service) {
        this.service = service;
        adapter = new InCallAdapter((IInCallAdapter) Proxy.newProxyInstance(
                IInCallAdapter.class.getClassLoader(), new Class<?>[]{IInCallAdapter.class}, this::command));
    }

    /** An empty number makes a call whose caller is unknown. */
    public Call addCall(String number, int state, int videoState) {
        String id = "call" + calls.size();
        Call call = ReflectionHelpers.callConstructor(Call.class,
                ClassParameter.from(Phone.class, service.getPhone()),
                ClassParameter.from(String.class, id),
                ClassParameter.from(InCallAdapter.class, adapter),
                ClassParameter.from(String.class, service.getPackageName()),
                ClassParameter.from(int.class, service.getApplicationInfo().targetSdkVersion));
        calls.put(id, call);
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder()
                .setHandle(Uri.fromParts("tel", number, null)).setState(state).setVideoState(videoState).build());
        shadowOf(call).setState(state);
        shadowOf(service).addCall(call);
        service.onCallAdded(call);
        return call;
    }

    /** Moves the call to a new state and tells its callbacks, on the main looper. */
    public void setState(Call call, int state) {
        new Handler(Looper.getMainLooper()).post(() -> {
            shadowOf(call).setState(state);
            shadowOf(call).triggerStateChanged(state);
        });
    }

    public void removeCall(Call call) {
        shadowOf(service).removeCall(call);
        service.onCallRemoved(call);
    }

    private Object command(Object proxy, Method method, Object[] args) {
        StringBuilder command = new StringBuilder(method.getName());
        for (int i = 1; args != null && i < args.length; i++) command.append(' ').append(args[i]);
        commands.add(command.toString());
        if (method.getName().equals("answerCall")) {
            setState(calls.get((String) args[0]), Call.STATE_ACTIVE);
        } else if (method.getName().startsWith("rejectCall") || method.getName().equals("disconnectCall")) {
            setState(calls.get((String) args[0]), Call.STATE_DISCONNECTED);
        }
        return null;
    }
}
