/*
 * Composes one row of a lazy song list: it takes the song at the row index from items, asks vm
 * whether it is a favourite, and hands TrackRow five callbacks for play, favourite, play next,
 * add to queue and add to playlist. The boxed invoke unboxes and delegates to the primitive one, which can skip
 * the whole row when scope and index are unchanged.
 */
package com.talrolio.music.ui.screens;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import com.talrolio.music.data.Song;
import com.talrolio.music.ui.AppViewModel;
import com.talrolio.music.ui.components.ComponentsKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

public final class SongItemContent extends Lambda<Unit>
        implements Function4<LazyItemScope, Integer, Composer, Integer, Unit> {
    private final List<Song> items;
    private final AppViewModel vm;
    private final List<Song> songs;
    private final Function0<Unit> onOpenNowPlaying;
    private final MutableState<Song> pendingSong;

    /**
     * songs is used only by the play callback, while items supplies the row's song, so the two
     * lists may differ.
     */
    public SongItemContent(List<Song> items, AppViewModel vm, List<Song> songs,
            Function0<Unit> onOpenNowPlaying, MutableState<Song> pendingSong) {
        super(4);
        this.items = items;
        this.vm = vm;
        this.songs = songs;
        this.onOpenNowPlaying = onOpenNowPlaying;
        this.pendingSong = pendingSong;
    }

    @Override
    public Unit invoke(LazyItemScope scope, Integer index, Composer composer, Integer changed) {
        invoke(scope, index.intValue(), composer, changed.intValue());
        return Unit.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void invoke(LazyItemScope scope, int index, Composer composer, int changed) {
        // Two bits per parameter tell whether scope and index changed since the last composition.
        int dirty;
        // If the caller left scope's bits at zero, ask the composer: 4 means changed, 2 unchanged;
        // with changed=0 and the same scope, dirty=2.
        if ((changed & 6) == 0) {
            dirty = changed | (composer.changed(scope) ? 4 : 2);
        } else {
            dirty = changed;
        }
        // Index gets the same treatment in bits 4-5: 32 means changed, 16 unchanged.
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // 146 is 2|16|128, so skipping needs both parameters unchanged, bit 0 clear and bit 128
        // passed in; e.g. changed=128 with nothing new gives 130, then 146.
        if ((dirty & 0x93) == 146 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        Song song = items.get(index);
        composer.startReplaceGroup(-1491592748);
        boolean isFav = vm.isFavourite(song.getId());

        // Each callback is remembered in its own group and rebuilt only when its inputs change.
        composer.startReplaceGroup(-1987773507);
        // Bitwise | makes every check run, so each records its input in the composer and the slot
        // order is the same on every pass.
        boolean playChanged = composer.changedInstance(vm) | composer.changedInstance(songs)
                | composer.changedInstance(song) | composer.changed(onOpenNowPlaying);
        Object onPlay = composer.rememberedValue();
        // Empty marks a slot never filled, so the first pass always builds the callback.
        if (playChanged || onPlay == Composer.Companion.getEmpty()) {
            onPlay = new PlaySongFromFolderAction(vm, songs, song, onOpenNowPlaying);
            composer.updateRememberedValue(onPlay);
        }
        composer.endReplaceGroup();

        composer.startReplaceGroup(-1987768263);
        // Favourite, play next and queue capture only vm and song, so only those two are compared.
        boolean favouriteChanged = composer.changedInstance(vm) | composer.changedInstance(song);
        Object onToggleFavourite = composer.rememberedValue();
        if (favouriteChanged || onToggleFavourite == Composer.Companion.getEmpty()) {
            onToggleFavourite = new ToggleFavouriteAction(vm, song);
            composer.updateRememberedValue(onToggleFavourite);
        }
        composer.endReplaceGroup();

        composer.startReplaceGroup(-1987766161);
        boolean playNextChanged = composer.changedInstance(vm) | composer.changedInstance(song);
        Object onPlayNext = composer.rememberedValue();
        if (playNextChanged || onPlayNext == Composer.Companion.getEmpty()) {
            onPlayNext = new PlayNextAction(vm, song);
            composer.updateRememberedValue(onPlayNext);
        }
        composer.endReplaceGroup();

        composer.startReplaceGroup(-1987764303);
        boolean queueChanged = composer.changedInstance(vm) | composer.changedInstance(song);
        Object onAddToQueue = composer.rememberedValue();
        if (queueChanged || onAddToQueue == Composer.Companion.getEmpty()) {
            onAddToQueue = new AddToQueueAction(vm, song);
            composer.updateRememberedValue(onAddToQueue);
        }
        composer.endReplaceGroup();

        composer.startReplaceGroup(-1987762288);
        // Only song is compared; pendingSong is captured as given when the callback is built.
        boolean addToPlaylistChanged = composer.changedInstance(song);
        Object onAddToPlaylist = composer.rememberedValue();
        if (addToPlaylistChanged || onAddToPlaylist == Composer.Companion.getEmpty()) {
            onAddToPlaylist = new SetPendingSongAction(song, pendingSong);
            composer.updateRememberedValue(onAddToPlaylist);
        }
        composer.endReplaceGroup();

        // The casts rely on each slot holding the Function0 built in its own group.
        ComponentsKt.TrackRow(song, false, isFav, (Function0<Unit>) onPlay, (Function0<Unit>) onToggleFavourite,
                (Function0<Unit>) onPlayNext, (Function0<Unit>) onAddToQueue, (Function0<Unit>) onAddToPlaylist, null,
                composer, 48, 256);
        // Closes the group opened before the favourite lookup, which wraps the five callback
        // groups and the row.
        composer.endReplaceGroup();
    }
}
