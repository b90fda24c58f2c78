/*
 * Offers word completion from a dictionary stream holding one word per line, loaded into a trie by
 * a background AsyncTask. The single shared instance starts with an empty trie, so complete
 * answers from that empty trie until the loader's onPostExecute swaps in the filled one on the
 * main thread.
 */
package com.pritabex;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;

public class AkdDictionary {

    private static AkdDictionary instance;
    private AkdAutoCompleteTrie mDictionary = new AkdAutoCompleteTrie();

    protected AkdDictionary(InputStream dictFileStream){
        (new FromFileLoader()).execute(dictFileStream);
    }

    /**
     * Only the first call's stream is read; later calls return the existing instance and ignore
     * their argument.
     */
    public static AkdDictionary getInstance(InputStream dictFileStream){
        if(instance == null){
            instance = new AkdDictionary(dictFileStream);
        }
        return instance;
    }

    /**
     * Returns the set of words that can complete the given prefix.
     */
    public Collection<String> complete(String prefix){
        return mDictionary.autoComplete(prefix);
    }

    /**
     * Loads the AutoCompleteTrie from the given dictionary stream in a background thread.
     */
    private class FromFileLoader extends AsyncTask<InputStream, Void, AkdAutoCompleteTrie> {
        @Override
        protected AkdAutoCompleteTrie doInBackground(InputStream... dictFileStreams) {

            AkdAutoCompleteTrie autoCompleteTrie;
            // try-with-resources closes the stream after reading, whether loading succeeds or
            // fails.
            try (InputStream dictFileStream = dictFileStreams[0]) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(dictFileStream,"UTF-8"));
                String word;
                autoCompleteTrie = new AkdAutoCompleteTrie();
                while ((word = reader.readLine()) != null) {
                    // One word per line
                    autoCompleteTrie.insert(word.trim());
                }
            } catch (Exception ex) {
                // Any read failure discards the partial trie and returns an empty one, so
                // completion yields nothing rather than a half-built word set.
                autoCompleteTrie = new AkdAutoCompleteTrie();
                AkdUtil_Log.LogError(getClass().getName(), "Cannot load auto-complete trie for English", ex);
            }
            return autoCompleteTrie;
        }

        @Override
        protected void onPostExecute(AkdAutoCompleteTrie autoCompleteTrie) {
            mDictionary = autoCompleteTrie;
        }
    }
}
