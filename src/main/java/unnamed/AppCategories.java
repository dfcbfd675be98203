/*
 * Sorts a package name into one AppKind by checking fixed sets of package names. The sets are
 * built once when the class loads, and markdownApps is the union of glyphPackages and a local
 * notes list. categorize tests the sets in a fixed order, so a name found in several sets takes
 * the first match.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class AppCategories {

    public static final Set<String> glyphPackages = SetUtils.setOf(new String[]{"com.example.glyph", "com.example.glyph.flutter", "com.example.glyph.perf"});

    public static final Set<String> terminalApps = SetUtils.setOf(new String[]{"com.termux", "com.server.auditor.ssh.client", "com.sonelli.juicessh", "org.connectbot", "jackpal.androidterm", "com.offsec.nhterm", "yarolegovich.materialterminal", "com.googlecode.android_scripting", "io.neoterm", "com.zpwebsites.linuxonandroid", "tech.ula", "com.termoneplus"});

    public static final LinkedHashSet markdownApps;

    public static final Set<String> codeApps;

    public static final Set<String> chatApps;

    static {
        Set<String> notesApps = SetUtils.setOf(new String[]{"md.obsidian", "net.cozic.joplin", "net.gsantner.markor", "notion.id", "com.github.android", "com.logseq.app", "com.orgzly", "io.github.leonardog.notes", "org.qosp.notes", "com.standardnotes", "com.automattic.simplenote", "com.bear.notes", "io.anytype.app", "com.ideashower.readitlater.pro"});
        // Capacity comes from the two source counts together; glyphPackages is added first, so
        // iteration lists those names before the notes names.
        LinkedHashSet markdown = new LinkedHashSet(MapsUtil.mapCapacity(notesApps.size() + glyphPackages.size()));
        markdown.addAll(glyphPackages);
        markdown.addAll(notesApps);
        markdownApps = markdown;
        codeApps = SetUtils.setOf(new String[]{"com.foxdebug.acode", "com.foxdebug.acodefree", "com.rhmsoft.code", "io.spck", "com.aide.ui", "com.tdcm.htmleditor", "com.vectras.vm", "com.github.android", "com.gitlab.mobile"});
        chatApps = SetUtils.setOf(new String[]{"com.discord", "com.Slack", "org.telegram.messenger", "com.whatsapp", "org.thoughtcrime.securesms", "com.google.android.apps.messaging", "com.facebook.orca", "com.microsoft.teams", "im.vector.app"});
    }

    public static AppKind categorize(String packageName) {
        AppKind kind = AppKind.OTHER;
        if (packageName == null) {
            return kind;
        }
        // The order decides overlaps: terminal, then markdown, code and chat, else OTHER. For
        // example, com.github.android is in both notesApps and codeApps, but markdownApps is
        // tested first, so it yields MARKDOWN.
        return terminalApps.contains(packageName) ? AppKind.TERMINAL : markdownApps.contains(packageName) ? AppKind.MARKDOWN : codeApps.contains(packageName) ? AppKind.CODE : chatApps.contains(packageName) ? AppKind.CHAT : kind;
    }
}
