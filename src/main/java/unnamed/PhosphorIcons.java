/*
 * Maps keyboard actions to prebuilt vector icons, each a Tween made from two parsed path strings
 * and a few numeric arguments. The static initializer builds every icon once. It stores eight
 * actions in an insertion-ordered map keyed by a (family, action) pair, and seven more in a nested
 * map reached through the family name. iconFor checks the pair-keyed map first and uses the nested
 * map only when that gives null, so an action present in both would resolve to the pair-keyed
 * icon. The four caret icons come from arrowIcon and share one pair of path texts, differing only
 * in rotation.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class PhosphorIcons
{

    // Looks up the icon by (family, action) first, then falls back to the per-family map.
    public static Tween iconFor(KeyAction action)
    {
        // The family literal must match the first element of every entry built in the static
        // block. Because a fresh pair is built here, the lookup hits only if Tuple2 compares both
        // components by value.
        Tuple2 p = new Tuple2("phosphor", action);
        Tween iconForFamily = (Tween) iconsByKey.get(p);

        // Null means the action has no pair-keyed entry, since no null icon is stored. For
        // example, MIC, DELETE or any caret returns through the else branch, while SEARCH or
        // SETTINGS goes on to the nested family map.
        if (iconForFamily == null)
        {
            // The nested map for this family holds SETTINGS, HIDE, BACK, FORWARD, SEARCH, KEY and
            // GIF. What happens for an action found in neither map is left to MapUtils.getValue.
            Map iconsForFamily = (Map) MapUtils.getValue(iconsByFamily, "phosphor");
            return (Tween) MapUtils.getValue(((Map) (iconsForFamily)), action);
        }
        else
        {
            return iconForFamily;
        }
    }


    // Caret icon rotated by the given angle.
    public static Tween arrowIcon(float rotation)
    {
        // Each call parses both path strings again and returns a new Tween. The four carets built
        // in the static block are therefore separate objects that share only their path text.
        return new Tween(
                AppUtils.parsePathData("M165.66,202.34a8,8,0,0,1-11.32,11.32l-80-80a8,8,0,0,1,0-11.32l80-80a8,8,0,0,1,11.32,11.32L91.31,128Z"),
                AppUtils.parsePathData("M160,48V208L80,128Z"),
                0.2f,
                256.0f,
                0.0f,
                0.0f,
                rotation);
    }

    /**
     * Eight icons keyed by (family, action) pairs, kept in the order the entries list gives them
     * and assigned once in the static block.
     */
    public static final LinkedHashMap iconsByKey;
    /**
     * Immutable single-entry map from the family name to a per-action map of seven further icons,
     * consulted only as the fallback in iconFor.
     */
    public static final Map iconsByFamily;

    /**
     * Runs once during class initialization. arrowIcon can be called from here because it reads no
     * static field, and both maps are fully built before any caller can reach iconFor.
     */
    static
    {
        // Every path string is parsed here once, so parsing cost is paid at class initialization
        // rather than on each iconFor call.
        Tween mic = new Tween(
                AppUtils.parsePathData("M128,176a48.05,48.05,0,0,0,48-48V64a48,48,0,0,0-96,0v64A48.05,48.05,0,0,0,128,176ZM96,64a32,32,0,0,1,64,0v64a32,32,0,0,1-64,0Zm40,143.6V240a8,8,0,0,1-16,0V207.6A80.11,80.11,0,0,1,48,128a8,8,0,0,1,16,0,64,64,0,0,0,128,0,8,8,0,0,1,16,0A80.11,80.11,0,0,1,136,207.6Z"),
                AppUtils.parsePathData("M168,64v64a40,40,0,0,1-40,40h0a40,40,0,0,1-40-40V64a40,40,0,0,1,40-40h0A40,40,0,0,1,168,64Z"),
                0.2f,
                128
        );

        Tween trash = new Tween(
                AppUtils.parsePathData("M216,40H68.53a16.08,16.08,0,0,0-13.72,7.77L9.14,123.88a8,8,0,0,0,0,8.24l45.67,76.11A16.08,16.08,0,0,0,68.53,216H216a16,16,0,0,0,16-16V56A16,16,0,0,0,216,40ZM61.67,204.12,68.53,200h0ZM216,200H68.53l-43.2-72,43.2-72H216ZM106.34,146.34,124.69,128l-18.35-18.34a8,8,0,0,1,11.32-11.32L136,116.69l18.34-18.35a8,8,0,0,1,11.32,11.32L147.31,128l18.35,18.34a8,8,0,0,1-11.32,11.32L136,139.31l-18.34,18.35a8,8,0,0,1-11.32-11.32Z"),
                AppUtils.parsePathData("M224,56V200a8,8,0,0,1-8,8H68.53a8,8,0,0,1-6.86-3.88L16,128,61.67,51.88A8,8,0,0,1,68.53,48H216A8,8,0,0,1,224,56Z"),
                0.2f,
                128
        );

        Tween shift = new Tween(
                AppUtils.parsePathData("M229.66,114.34l-96-96a8,8,0,0,0-11.32,0l-96,96A8,8,0,0,0,32,128H72v80a16,16,0,0,0,16,16h80a16,16,0,0,0,16-16V128h40a8,8,0,0,0,5.66-13.66ZM176,112a8,8,0,0,0-8,8v88H88V120a8,8,0,0,0-8-8H51.31L128,35.31,204.69,112Z"),
                AppUtils.parsePathData("M224,120H176v88a8,8,0,0,1-8,8H88a8,8,0,0,1-8-8V120H32l96-96Z"),
                0.2f,
                128
        );

        // The carets differ only in the rotation argument: 0 for left, 90 for up, 180 for right
        // and 270 for down, each a further quarter turn from the left base.
        Tween left = arrowIcon(0.0f);

        Tween up = arrowIcon(90.0f);

        Tween right = arrowIcon(180.0f);

        Tween down = arrowIcon(270.0f);

        Tween enter = new Tween(
                AppUtils.parsePathData("M200,32V176a8,8,0,0,1-8,8H67.31l34.35,34.34a8,8,0,0,1-11.32,11.32l-48-48a8,8,0,0,1,0-11.32l48-48a8,8,0,0,1,11.32,11.32L67.31,168H184V32a8,8,0,0,1,16,0Z"),
                AppUtils.parsePathData("M96,128v96L48,176Z"),
                0.2f,
                128
        );

        // Each Tuple3 holds (family, action, icon). The family is the same literal iconFor builds
        // its key from. The list is iterated once below and not kept.
        Iterable entries = ArrayViews.asList(new Tuple3[]{
                new Tuple3("phosphor", KeyAction.MIC, mic),
                new Tuple3("phosphor", KeyAction.DELETE, trash),
                new Tuple3("phosphor", KeyAction.SHIFT, shift),
                new Tuple3("phosphor", KeyAction.CARET_LEFT, left),
                new Tuple3("phosphor", KeyAction.CARET_UP, up),
                new Tuple3("phosphor", KeyAction.CARET_RIGHT, right),
                new Tuple3("phosphor", KeyAction.CARET_DOWN, down),
                new Tuple3("phosphor", KeyAction.ENTER, enter)
        });

        // Sizes the map for the eight entries through MapUtils.mapCapacity, then floors the
        // initial capacity at 16. Any computed value below 16 becomes 16, and larger values pass
        // through unchanged.
        int capacity = MapUtils.mapCapacity(CollectionSizes.sizeOf(entries));
        LinkedHashMap byKey = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        // Cast to the generic form so the raw list can be iterated as Tuple3 values.
        for (Tuple3 entry : (Iterable<Tuple3>) entries)
        {
            // Repacks first and second into the pair key. A repeated pair would overwrite the
            // earlier icon, but each action here appears only once.
            byKey.put(new Tuple2(entry.first, entry.second), entry.third);
        }

        // Assigned only after all eight puts, so the field never holds a partly filled map.
        iconsByKey = byKey;

        // None of these seven actions is in iconsByKey, so iconFor reaches them only through its
        // null fallback. The outer map is immutable, unlike iconsByKey. The GIF outline text is
        // passed through replace before parsing, so every occurrence of 1.880 in that literal
        // reaches the parser as 1.88.
        iconsByFamily = Collections.singletonMap(
                "phosphor",
                MapUtils.mapOf(
                        new Tuple2[]
                                {
                                        new Tuple2(
                                                KeyAction.SETTINGS,
                                                new Tween(
                                                        AppUtils.parsePathData("M12 7.5a4.5 4.5 0 104.5 4.5A4.5 4.5 0 0012 7.5Zm0 7.5a3 3 0 113-3 3 3 0 01-3 3Zm8.25-2.8q.01-.2 0-.4l1.4-1.75a.75.75 0 00.14-.66 10.05 10.05 0 00-1.02-2.46.75.75 0 00-.57-.37l-2.22-.25q-.14-.15-.28-.28L17.44 3.8a.75.75 0 00-.37-.56 10.1 10.1 0 00-2.46-1.02.75.75 0 00-.66.14L12.2 3.75q-.2 0-.4 0l-1.75-1.4a.75.75 0 00-.66-.13A10.09 10.09 0 006.93 3.24a.75.75 0 00-.37.56L6.31 6.03q-.15.13-.28.28L3.8 6.56a.75.75 0 00-.56.37A10.1 10.1 0 002.22 9.39a.75.75 0 00.14.66L3.75 11.8q0 .2 0 .4l-1.4 1.75a.75.75 0 00-.13.66 10.05 10.05 0 001.02 2.46.75.75 0 00.56.37l2.22.25q.14.15.28.28l.26 2.23a.75.75 0 00.37.56 10.1 10.1 0 002.46 1.02.75.75 0 00.66-.14l1.75-1.39q.2.01.4 0l1.75 1.4a.75.75 0 00.66.14 10.05 10.05 0 002.46-1.02.75.75 0 00.37-.57l.25-2.22q.15-.14.28-.28l2.23-.26a.75.75 0 00.56-.37 10.1 10.1 0 001.02-2.46.75.75 0 00-.14-.66Zm-1.51-.61a6.93 6.93 0 010 .82.75.75 0 00.16.51l1.33 1.66a8.58 8.58 0 01-.58 1.41l-2.12.24a.75.75 0 00-.48.25 6.95 6.95 0 01-.57.57.75.75 0 00-.25.48l-.24 2.12a8.56 8.56 0 01-1.4.58l-1.66-1.33a.75.75 0 00-.47-.16h-.05a6.93 6.93 0 01-.81 0 .75.75 0 00-.52.16L9.42 20.23a8.58 8.58 0 01-1.41-.58l-.24-2.12a.75.75 0 00-.25-.48 6.95 6.95 0 01-.57-.57.75.75 0 00-.48-.25l-2.12-.24a8.56 8.56 0 01-.58-1.4l1.33-1.67a.75.75 0 00.16-.51 6.93 6.93 0 010-.81.75.75 0 00-.16-.52L3.77 9.42a8.58 8.58 0 01.58-1.41l2.12-.24a.75.75 0 00.48-.25 6.95 6.95 0 01.57-.57.75.75 0 00.25-.48l.24-2.12a8.56 8.56 0 011.4-.58l1.67 1.33a.75.75 0 00.51.16 6.93 6.93 0 01.81 0 .75.75 0 00.52-.16l1.66-1.33a8.58 8.58 0 011.41.58l.24 2.12a.75.75 0 00.25.48 6.95 6.95 0 01.57.57.75.75 0 00.48.25l2.12.24a8.56 8.56 0 01.58 1.4l-1.33 1.66a.75.75 0 00-.16.52Z"),
                                                        AppUtils.parsePathData("M19.49 11.55l1.57-1.97a9.29 9.29 0 00-.94-2.28l-2.51-.28a7.59 7.59 0 00-.64-.64l-.28-2.5a9.32 9.32 0 00-2.27-.94l-1.97 1.57a7.65 7.65 0 00-.91 0L9.57 2.94A9.29 9.29 0 007.3 3.88l-.28 2.51a7.59 7.59 0 00-.64.64l-2.5.28a9.32 9.32 0 00-.94 2.27l1.57 1.97a7.65 7.65 0 000 .91l-1.57 1.97a9.29 9.29 0 00.95 2.27l2.5.28a7.59 7.59 0 00.64.64l.28 2.51a9.32 9.32 0 002.28.93l1.97-1.57a7.65 7.65 0 00.9 0l1.97 1.58a9.29 9.29 0 002.28-.95l.28-2.5a7.59 7.59 0 00.63-.64l2.51-.28a9.32 9.32 0 00.94-2.28l-1.58-1.97a7.65 7.65 0 000-.9ZM12 15.75A3.75 3.75 0 1115.75 12 3.75 3.75 0 0112 15.75Z"),
                                                        0.2f,
                                                        240
                                                )
                                        ),
                                        new Tuple2(
                                                KeyAction.HIDE,
                                                new Tween(
                                                        AppUtils.parsePathData("M20.03 9.53l-7.5 7.5a.75.75 0 01-1.06 0l-7.5-7.5A.74.74 0 015.03 8.47L12 15.44l6.97-6.97a.74.74 0 011.06 1.06Z"),
                                                        AppUtils.parsePathData("M20.03 9.53l-7.5 7.5a.75.75 0 01-1.06 0l-7.5-7.5A.75.75 0 014.5 8.25h15a.75.75 0 01.53 1.28Z"),
                                                        0.33f,
                                                        240
                                                )
                                        ),
                                        new Tuple2(
                                                KeyAction.BACK,
                                                new Tween(
                                                        AppUtils.parsePathData("M21 12a.75.75 0 01-.75.75H5.56l5.47 5.47a.74.74 0 01-1.06 1.06l-6.75-6.75a.75.75 0 010-1.06l6.75-6.75a.74.74 0 011.06 1.06L5.56 11.25H20.25A.75.75 0 0121 12Z"),
                                                        AppUtils.parsePathData("M21 12a.75.75 0 01-.75.75h-9v6a.75.75 0 01-1.28.53l-6.75-6.75a.75.75 0 010-1.06l6.75-6.75a.75.75 0 011.28.53v6h9A.75.75 0 0121 12Z"),
                                                        0.33f,
                                                        240
                                                )
                                        ),
                                        new Tuple2(
                                                KeyAction.FORWARD,
                                                new Tween(
                                                        AppUtils.parsePathData("M20.78 12.53l-6.75 6.75a.74.74 0 01-1.06-1.06l5.47-5.47H3.75a.75.75 0 010-1.5H18.44L12.97 5.78a.74.74 0 011.06-1.06l6.75 6.75a.75.75 0 010 1.06Z"),
                                                        AppUtils.parsePathData("M20.78 12.53l-6.75 6.75a.75.75 0 01-1.28-.53v-6h-9a.75.75 0 010-1.5h9v-6a.75.75 0 011.28-.53l6.75 6.75a.75.75 0 010 1.06Z"),
                                                        0.33f,
                                                        240
                                                )
                                        ),
                                        new Tuple2(
                                                KeyAction.SEARCH,
                                                new Tween(
                                                        AppUtils.parsePathData("M21.53 20.47l-4.69-4.69a8.26 8.26 0 10-1.06 1.06l4.69 4.69a.74.74 0 001.06-1.06ZM3.75 10.5a6.75 6.75 0 116.75 6.75A6.76 6.76 0 013.75 10.5Z"),
                                                        AppUtils.parsePathData("M18 10.5A7.5 7.5 0 1110.5 3 7.5 7.5 0 0118 10.5Z"),
                                                        0.2f,
                                                        240
                                                )
                                        ),
                                        new Tuple2(
                                                KeyAction.KEY,
                                                new Tween(
                                                        AppUtils.parsePathData("M20.3 3.7A7.5 7.5 0 007.87 11.32L2.69 16.5a1.49 1.49 0 00-.44 1.06v2.69a1.5 1.5 0 001.5 1.5h3A.75.75 0 007.5 21V19.5H9a.75.75 0 00.75-.75v-1.5h1.5a.75.75 0 00.53-.22l.9-.9A7.47 7.47 0 0015 16.5h.01A7.5 7.5 0 0020.3 3.7ZM21 9.2c-.1 3.19-2.79 5.8-5.99 5.8H15a5.97 5.97 0 01-2.22-.42.75.75 0 00-.83.15l-1.01 1.02H9a.75.75 0 00-.75.75V18H6.75a.75.75 0 00-.75.75v1.5H3.75V17.56l5.52-5.51a.75.75 0 00.15-.83A5.97 5.97 0 019 8.99c0-3.2 2.61-5.88 5.8-5.99A6 6 0 0121 9.2ZM18 7.13A1.13 1.13 0 1116.88 6 1.13 1.13 0 0118 7.13Z"),
                                                        AppUtils.parsePathData("M21.75 9.22c-.12 3.62-3.12 6.53-6.74 6.53a6.72 6.72 0 01-2.53-.48h0L11.25 16.5H9v2.25H6.75V21h-3A.75.75 0 013 20.25V17.56a.75.75 0 01.22-.53l5.51-5.51h0A6.72 6.72 0 018.25 8.99c0-3.62 2.91-6.62 6.53-6.74a6.75 6.75 0 016.97 6.97Z"),
                                                        0.2f,
                                                        240
                                                )
                                        ),
                                        new Tuple2(
                                                KeyAction.GIF,
                                                new Tween(
                                                        AppUtils.parsePathData("M20.25 3.75H3.75a1.5 1.5 0 00-1.5 1.5v13.5a1.5 1.5 0 001.5 1.5h16.5a1.5 1.5 0 001.5-1.5V5.25a1.5 1.5 0 00-1.5-1.5Zm0 1.5v9.63l-2.44-2.44a1.5 1.5 0 00-2.13 0l-1.87 1.87-4.13-4.12a1.5 1.5 0 00-2.12 0L3.75 14V5.25ZM3.75 16.13l4.88-4.88 7.5 7.5H3.75Zm16.5 2.62h-2l-3.38-3.37 1.88-1.880 3.5 3.5v1.75ZM13.5 9.38a1.13 1.13 0 111.13 1.12A1.13 1.13 0 0113.5 9.38Z".replace("1.880", "1.88")),
                                                        AppUtils.parsePathData("M21 5.25V16.69l-3.72-3.72a.75.75 0 00-1.06 0l-2.41 2.41L9.16 10.72a.75.75 0 00-1.07 0L3 15.81V5.25a.75.75 0 01.75-.75h16.5a.75.75 0 01.75.75Z"),
                                                        0.2f,
                                                        240
                                                )
                                        )
                                }
                )
        );
    }
}
