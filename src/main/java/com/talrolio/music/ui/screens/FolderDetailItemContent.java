/*
 * Composes one row of a lazy song list. For the given index it takes the Song from items, asks
 * vm whether it is a favourite, and passes that with five click handlers to TrackRow. Each
 * handler sits in a remembered slot and is rebuilt only when a value it captured reports a change.
 * The whole body is skipped when scope and index are unchanged and the composer allows skipping.
 */
package com.talrolio.music.ui.screens;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import com.talrolio.music.data.Song;
import com.talrolio.music.ui.AppViewModel;
import com.talrolio.music.ui.components.ComponentsKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

public final class FolderDetailItemContent extends Lambda implements Function4 {
    /**
     * Source of each row's Song by position; an element that is not a Song fails the cast in
     * invoke.
     */
    final List items;
    final AppViewModel vm;
    /**
     * Only the play handler captures this list, and it plays from it at the tapped song's index.
     */
    final List songs;
    final Function0 onOpenNowPlaying;
    final MutableState pendingSong;

    @Override
    public Object invoke(Object scope, Object index, Object composer, Object changed) {
        invoke((LazyItemScope) scope, ((Number) index).intValue(), (Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(LazyItemScope scope, int index, Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma");
        int dirty;
        // If changed has no bits under mask 6, the composer is asked about scope and records 4 for
        // changed or 2 for unchanged; otherwise the caller's bits stand.
        if ((changed & 6) == 0) {
            dirty = changed | (composer.changed(scope) ? 4 : 2);
        } else {
            dirty = changed;
        }
        // Likewise for index under mask 0x30: 32 if changed, 16 if not.
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // Skip when neither the scope nor the index changed since the last composition.
        if ((dirty & 0x93) == 0x92 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-632812321, dirty, -1,
                        "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)");
            }
            Song song = (Song) items.get(index);
            // Every start must meet its end in the same order, or the composer's slot table falls
            // out of step.
            composer.startReplaceGroup(1683279006);
            ComposerKt.sourceInformation(composer,
                    "C*142@5561L64,143@5661L31,144@5727L21,145@5785L23,146@5848L22,138@5390L498:FoldersScreen.kt#a95jc2");
            // Not remembered, so it is read again whenever the row recomposes.
            boolean fav = vm.isFavourite(song.getId());

            // Each row action is remembered and only rebuilt when its captured values change.
            composer.startReplaceGroup(-1746810957);
            ComposerKt.sourceInformation(composer, "CC(remember):FoldersScreen.kt#9igjgp");
            // changedInstance compares references while changed compares with equals; the
            // non-short-circuit | runs every check, since each one stores its value in a slot.
            boolean playChanged = composer.changedInstance(vm) | composer.changedInstance(songs)
                    | composer.changedInstance(song) | composer.changed(onOpenNowPlaying);
            Object playAction = composer.rememberedValue();
            // The Empty sentinel means nothing is stored yet, so the first composition always
            // builds the handler.
            if (playChanged || playAction == Composer.Companion.getEmpty()) {
                playAction = new PlaySongFromFolderAction(vm, songs, song, onOpenNowPlaying);
                composer.updateRememberedValue(playAction);
            }
            composer.endReplaceGroup();

            composer.startReplaceGroup(-1746807790);
            ComposerKt.sourceInformation(composer, "CC(remember):FoldersScreen.kt#9igjgp");
            // Depends only on vm and song, so a new list or callback keeps the same object.
            boolean favChanged = composer.changedInstance(vm) | composer.changedInstance(song);
            Object favAction = composer.rememberedValue();
            if (favChanged || favAction == Composer.Companion.getEmpty()) {
                favAction = new ToggleFavouriteAction(vm, song);
                composer.updateRememberedValue(favAction);
            }
            composer.endReplaceGroup();

            composer.startReplaceGroup(-1746805688);
            ComposerKt.sourceInformation(composer, "CC(remember):FoldersScreen.kt#9igjgp");
            boolean playNextChanged = composer.changedInstance(vm) | composer.changedInstance(song);
            Object playNextAction = composer.rememberedValue();
            if (playNextChanged || playNextAction == Composer.Companion.getEmpty()) {
                playNextAction = new PlayNextAction(vm, song);
                composer.updateRememberedValue(playNextAction);
            }
            composer.endReplaceGroup();

            composer.startReplaceGroup(-1746803830);
            ComposerKt.sourceInformation(composer, "CC(remember):FoldersScreen.kt#9igjgp");
            boolean queueChanged = composer.changedInstance(vm) | composer.changedInstance(song);
            Object queueAction = composer.rememberedValue();
            if (queueChanged || queueAction == Composer.Companion.getEmpty()) {
                queueAction = new AddToQueueAction(vm, song);
                composer.updateRememberedValue(queueAction);
            }
            composer.endReplaceGroup();

            composer.startReplaceGroup(-1746801815);
            ComposerKt.sourceInformation(composer, "CC(remember):FoldersScreen.kt#9igjgp");
            // Only song is compared, so this handler is rebuilt just when the row shows another
            // song.
            boolean addToPlaylistChanged = composer.changedInstance(song);
            Object addToPlaylistAction = composer.rememberedValue();
            if (addToPlaylistChanged || addToPlaylistAction == Composer.Companion.getEmpty()) {
                addToPlaylistAction = new SetPendingSongAction(song, pendingSong);
                composer.updateRememberedValue(addToPlaylistAction);
            }
            composer.endReplaceGroup();

            // Slots hold Object, so each handler is cast back to Function0 for TrackRow.
            ComponentsKt.TrackRow(song, false, fav, (Function0) playAction, (Function0) favAction,
                    (Function0) playNextAction, (Function0) queueAction, (Function0) addToPlaylistAction, null,
                    composer, 48, 256);
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    /**
     * Arity 4 matches the four-argument invoke; the captured references stay fixed for the
     * object's lifetime.
     */
    public FolderDetailItemContent(List items, AppViewModel vm, List songs,
            Function0 onOpenNowPlaying, MutableState pendingSong) {
        super(4);
        this.items = items;
        this.vm = vm;
        this.songs = songs;
        this.onOpenNowPlaying = onOpenNowPlaying;
        this.pendingSong = pendingSong;
    }
}
