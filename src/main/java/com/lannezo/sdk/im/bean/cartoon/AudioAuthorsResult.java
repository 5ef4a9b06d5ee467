/*
 * Result body listing Recommend entries. Besides being filled from a response, a Recommend can be
 * built from a search-result audio or a book-detail audio, with owner and status set locally in
 * both cases.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BookDetailResult;
import com.lannezo.sdk.im.bean.SearchAudioResult;
import com.lannezo.sdk.im.http.Result;
import com.lannezo.sdk.im.task.Task;

import java.io.Serializable;
import java.util.List;

public class AudioAuthorsResult extends Result {

    public List<Recommend> audiolist;

    public static class Recommend implements Serializable {
        public Recommend() {

        }

        /**
         * Maps a search audio: authenticate inverts type, so type 1 gives 0 and any other type
         * gives 1; likes and islike stay 0.
         */
        public Recommend(SearchAudioResult.Audio audio, int tag) {
            this.author = audio.name;
            this.authenticate = audio.type == 1 ? 0 : 1;
            this.image = audio.image;
            this.time = audio.updatetime;
            this.playtimes = audio.readtimes;
            this.url = audio.url;
            this.id = audio.audioid;
            // owner becomes 1 only when the current user id equals audioid, otherwise 0; the user
            // id is unboxed, so it must not be null.
            this.owner = Task.engine().getCurUserId().intValue() == audio.audioid ? 1 : 0;
            this.status = tag;
        }

        /**
         * Copies authenticate, likes and islike directly instead of deriving them.
         */
        public Recommend(BookDetailResult.Audio audio, int tag) {
            this.author = audio.author;
            this.authenticate = audio.authenticate;
            this.image = audio.image;
            this.time = audio.time;
            this.playtimes = audio.playtimes;
            this.likes = audio.likes;
            this.url = audio.url;
            this.id = audio.audioid;
            this.owner = Task.engine().getCurUserId().intValue() == audio.audioid ? 1 : 0;
            this.status = tag;
            this.islike = audio.islike;
        }

        public String author;
        public int authenticate;
        public String image;
        public long time;
        public int playtimes;
        public int likes;
        public String url;
        public int id;
        public int owner;
        /**
         * The tag argument of either constructor overwrites this default.
         */
        public int status = 0;
        public int islike = 0;
    }
}
