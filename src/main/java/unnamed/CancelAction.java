package unnamed;

import com.altevio.devkeyboard.DevKeyboardService;

/**
 * The AI request's chips: (request, service) cancels it; (service, request) retries it as the same
 * kind of request, a ghostwriter fill, a rewrite preset or "In my voice".
 */
public final class CancelAction implements Action {
    public final Option request;
    public final DevKeyboardService service;
    public final boolean retry;

    public CancelAction(Option request, DevKeyboardService service) {
        this.request = request;
        this.service = service;
        this.retry = false;
    }

    public CancelAction(DevKeyboardService service, Option request) {
        this.request = request;
        this.service = service;
        this.retry = true;
    }

    @Override
    public final Object invoke() {
        DevKeyboardService svc = service;
        if (!retry) {
            request.cachedFlag = true;
            svc.aiRequest = null;
            svc.scheduleRefresh();
            return Unit.INSTANCE;
        }
        // A fill carries no selection flag; a rewrite keeps its preset id in the description.
        if (!request.enabled) {
            svc.startGhostwriting();
        } else if (request.description != null) {
            for (RewritePreset preset : (Iterable<RewritePreset>) TypingProfile.rewritePresets(svc.prefs)) {
                if (preset.id.equals(request.description)) {
                    svc.startRewrite(request.value, preset);
                }
            }
        } else {
            svc.rewriteInVoice(request.value);
        }
        return Unit.INSTANCE;
    }
}
