/*
 * Stores words as a tree of per-character nodes: insert walks or creates nodes and marks the last
 * one, autoComplete follows the prefix, then collect gathers each marked node beneath it.
 */
package com.pritabex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * A trie of words: each node is one letter, and a node that ends a word is marked.
 */
public class AkdAutoCompleteTrie {

    /**
     * TreeMap iterates keys in character order, which is why collect yields words alphabetically.
     */
    private final Map<Character, AkdAutoCompleteTrie> children = new TreeMap<>();
    private boolean isWord;

    public void insert(String word) {
        AkdAutoCompleteTrie node = this;
        for (char c : word.toCharArray()) {
            AkdAutoCompleteTrie child = node.children.get(c);
            if (child == null) {
                child = new AkdAutoCompleteTrie();
                node.children.put(c, child);
            }
            node = child;
        }
        // Inserting a word twice just sets the mark again; an empty word marks the root.
        node.isWord = true;
    }

    /**
     * Returns every inserted word that starts with the prefix, in alphabetical order.
     */
    public Collection<String> autoComplete(String prefix) {
        Collection<String> words = new ArrayList<>();
        AkdAutoCompleteTrie node = this;
        for (char c : prefix.toCharArray()) {
            node = node.children.get(c);
            // A prefix that leaves the tree yields an empty list.
            if (node == null) {
                return words;
            }
        }
        node.collect(new StringBuilder(prefix), words);
        return words;
    }

    private void collect(StringBuilder word, Collection<String> words) {
        if (isWord) {
            words.add(word.toString());
        }
        for (Map.Entry<Character, AkdAutoCompleteTrie> child : children.entrySet()) {
            word.append(child.getKey());
            child.getValue().collect(word, words);
            // Removes the letter just appended so each sibling starts from the same prefix.
            word.setLength(word.length() - 1);
        }
    }
}
