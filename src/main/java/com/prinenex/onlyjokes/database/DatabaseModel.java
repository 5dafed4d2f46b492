/*
 * Holds one joke row as three read-only strings, filled by DatabaseAccess.getJokes in column
 * order: _id, joke, tags.
 */
package com.prinenex.onlyjokes.database;

/**
 * One row of the jokes table. A joke tagged "Memes" holds its image's file name as its text.
 */
public class DatabaseModel {
    /**
     * The id stays a string, and seenJokesList compares ids as strings.
     */
    private final String _id;
    private final String joke;
    private final String tags;

    public DatabaseModel(String _id, String joke, String tags) {
        this._id = _id;
        this.joke = joke;
        this.tags = tags;
    }

    public String get_id() {
        return _id;
    }

    public String getJoke() {
        return joke;
    }

    public String getTags() {
        return tags;
    }
}
