/*
 * Tracks playback order over a playlist as a row of queue copies addressed by one global position,
 * where position = queueIndex × playlistSize + indexInQueue. Without repeat there is one copy, and
 * a seek past either end fails. With repeat there are seven copies and position starts in the
 * middle one. When a seek reaches the first or last copy, resetQueue rebuilds all seven around
 * that song and keeps the reached copy's order as the new middle copy. Shuffle reorders each copy,
 * and toggling repeat or shuffle rebuilds them all.
 */
package jp.solveren.melrotia.service;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.melrotia.model.local.PlayerMusic;
import jp.solveren.melrotia.model.local.PlayerPlaylist;
import jp.solveren.melrotia.util.MusicUtils;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import rx.Observable;

import timber.log.Timber;

@ToString
@EqualsAndHashCode
public class MusicPlayingQueue {
    @Getter
    private PlayerPlaylist playlist;
    private boolean repeatEnabled;
    @Getter
    private boolean shuffleEnabled;
    @Getter
    private int position = 0;

    private List<List<PlayerMusic>> queues = new ArrayList<>();
    @Getter
    private PlayerMusic currentMusic;

    public MusicPlayingQueue(PlayerPlaylist playlist, boolean repeatEnabled, boolean shuffleEnabled) {
        this.playlist = playlist;

        // playlist.getPosition() must be a valid index into getMusics(). It picks the song the
        // queue starts on.
        PlayerMusic startMusic = playlist.getMusics().get(playlist.getPosition());

        // queues is still empty at this point, so resetQueue builds fresh copies.
        resetQueue(startMusic, null, repeatEnabled, shuffleEnabled);
    }

    private PlayerMusic getMusicAt(int position) {
        List<PlayerMusic> queue = getQueueAt(position);
        int indexInQueue =  getIndexInQueue(position);
        return queue.get(indexInQueue);
    }

    /**
     * Returns null rather than throwing when the position lies outside the built copies.
     */
    private List<PlayerMusic> getQueueAt(int position) {
        int queueIndex = getQueueIndex(position);
        if (queueIndex < 0 || queueIndex >= queues.size()) return null;

        return queues.get(queueIndex);
    }

    /**
     * 指定したインデックスが属するキューのインデックスを返す。
     * 見つからなければ -1 を返す。
     */
    private int getQueueIndex(int position) {
        // This is integer division. Example: with 5 songs, position 17 gives copy 3.
        int queueIndex = position / playlist.getMusics().size();
        if (queueIndex >= 0 && queueIndex < queues.size())
            return queueIndex;
        return -1;
    }

    /**
     * 指定したインデックスをキュー内でのインデックスに変換して返す。
     */
    private int getIndexInQueue(int position) {
        int queueIndex = getQueueIndex(position);
        // Example: with 5 songs, position 17 in copy 3 gives 17 - 15 = 2.
        return position - queueIndex * playlist.getMusics().size();
    }

    private void resetQueue(PlayerMusic music, List<PlayerMusic> currentQueue, boolean repeatEnabled, boolean shuffleEnabled) {
        // A null music keeps the song currently playing, and setRepeatEnabled relies on this.
        PlayerMusic startMusic = music != null ? music : currentMusic;

        // Seek to middle queue (large enough)
        int playlistSize = playlist.getMusics().size();
        // Repeat builds 7 copies, indexes 0 to 6, starting in copy 3, which leaves three copies of
        // room on each side. Otherwise there is a single copy at index 0.
        int endIndex = repeatEnabled ? 2 * 3 + 1 : 1;
        int startQueueIndex = repeatEnabled ? 3 : 0;

        // toBlocking().single() collects the mapped copies synchronously and in index order.
        this.queues = Observable
                .range(0, endIndex)
                .map(queueIndex -> {
                    // Each copy starts from the playlist's own order. Copies other than the start
                    // copy are shuffled with no fixed first song.
                    List<PlayerMusic> queue = new ArrayList<>(this.playlist.getMusics());

                    // シャッフル時、現在プレイ中の曲が先頭になるように並び替え (開始位置のキューのみ)
                    boolean reorderCurrentMusicToStart = queueIndex == startQueueIndex;
                    if (shuffleEnabled) {
                        queue = MusicUtils.shuffleMusicListStartingWith(reorderCurrentMusicToStart ? startMusic : null, queue);
                    }

                    // currentQueue が指定され、既存のキューがあるときには currentQueue に置き換え (開始位置のキューのみ)
                    if (reorderCurrentMusicToStart && currentQueue != null && !this.queues.isEmpty()) {
                        queue = currentQueue;
                    }

                    return queue;
                })
                .toList()
                .toBlocking()
                .single();

        this.repeatEnabled = repeatEnabled;
        this.shuffleEnabled = shuffleEnabled;
        // Example: with 5 songs, repeat on and the start song at index 2 of copy 3, position is 5
        // × 3 + 2 = 17. indexOf matches by equals and takes the first match.
        this.position = playlistSize * startQueueIndex + this.queues.get(startQueueIndex).indexOf(startMusic);
        this.currentMusic = startMusic;

        Timber.d("reset current : %s position %d", startMusic, position);
    }

    public List<PlayerMusic> getAllMusics() {

        // With repeat on, this returns all seven copies back to back, 7 × playlist size songs.
        // Without repeat it returns one copy.
        return Observable.from(queues)
                .flatMapIterable(list -> list)
                .toList()
                .toBlocking()
                .single();
    }

    /**
     * This delegates to seekTo, so a true result also means the queue has already stepped back one
     * song.
     */
    public boolean hasPrevious() {
        return seekTo(position - 1);
    }

    /**
     * This delegates to seekTo, so a true result also means the queue has already advanced one
     * song.
     */
    public boolean hasNext() {
        return seekTo(position + 1);
    }

    public boolean seekTo(int position) {
        if (position < 0) {
            Timber.e("Position is out of queues : position = %d, queue size = %d", position, queues.size());
            return false;
        }

        // position が属するキューのインデックスを取得
        int queueIndex = getQueueIndex(position);

        if (queueIndex < 0) {
            Timber.e("Position is out of queues : position = %d, queue size = %d", position, queues.size());
            return false;
        }

        // queueIndex is non-negative here, so the first test means copy 0. Example with 5 songs:
        // stepping from 29 to 30 reaches copy 6, the last. The reset makes copy 6 the new copy 3
        // and sets position to 15 + 0 = 15.
        if (repeatEnabled && (0 >= queueIndex || queueIndex >= queues.size() - 1)) {
            // Reset queue to get previous/next queue
            resetQueue(getMusicAt(position), queues.get(queueIndex), repeatEnabled, shuffleEnabled);
        } else {
            // Without repeat, or inside an inner copy, the move is only an index change. Without
            // repeat, a position past the single copy was already rejected above, so the queue
            // does not wrap.
            this.position = position;
            this.currentMusic = getMusicAt(position);
        }
        return true;
    }

    public void setRepeatEnabled(boolean repeatEnabled) {
        if (this.repeatEnabled != repeatEnabled) {
            Timber.d("Repeat mode changed %s", repeatEnabled ? "enabled" : "disabled");
            // Passing the current copy keeps the order being played. It becomes copy 3 when repeat
            // turns on and copy 0 when repeat turns off, and the current song keeps its place in
            // it.
            resetQueue(null, getCurrentQueue(), repeatEnabled, shuffleEnabled);
        }
    }

    public void setShuffleEnabled(boolean shuffleEnabled) {
        if (this.shuffleEnabled != shuffleEnabled) {
            Timber.d(shuffleEnabled ? "Shuffle enabled" : "Shuffle disabled");
            // currentQueue is null, so every copy is rebuilt. With shuffle on, the middle copy
            // starts with the current song. With shuffle off, the copies follow playlist order and
            // position lands on that song's playlist index.
            resetQueue(getCurrentMusic(), null, repeatEnabled, shuffleEnabled);
        }
    }

    public List<PlayerMusic> getCurrentQueue() {
        return getQueueAt(position);
    }

    public boolean isAtQueueStart() {
        int size = playlist.getMusics().size();
        // Example with 5 songs: position 15 gives 16 % 5 = 1, which is the first song of copy 3.
        return (position + 1) % size == 1;
    }

    public boolean isAtQueueEnd() {
        // Example with 5 songs: position 19 is index 4 in copy 3, so 5 == 4 + 1 and the method
        // returns true.
        return playlist.getMusics().size() == getIndexInQueue(position) + 1;
    }
}
