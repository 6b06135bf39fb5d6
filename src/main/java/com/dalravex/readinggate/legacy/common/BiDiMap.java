/*
 * Maps keys to values and back using two parallel lists in which index i of each list holds one
 * pair, so insertion order is kept. Lookups in either direction scan linearly with equals and take
 * the first match. Only put and the two remove methods are synchronized.
 */
package com.dalravex.readinggate.legacy.common;

import java.util.ArrayList;

public class BiDiMap<K, V> {
    private ArrayList<K> arrKey;
    private ArrayList<V> arrVal;

    public BiDiMap()
    {
        arrKey = new ArrayList<>();
        arrVal = new ArrayList<>();
    }

    public ArrayList<K> getKeyList()
    {
        // Returns a new list, so callers that change it do not affect the map.
        ArrayList<K> list = new ArrayList<>(arrKey.size());
        for (K key : arrKey)
            list.add(key);
        return list;
    }

    public ArrayList<V> getValueList()
    {
        ArrayList<V> list = new ArrayList<>(arrVal.size());
        for (V val : arrVal)
            list.add(val);
        return list;
    }

    public synchronized void put(K key, V val)
    {
        int index = -1;
        for (int i=0; i<arrKey.size(); i++) {
            if (arrKey.get(i).equals(key)) {
                index = i;
                break;
            }
        }

        if ( index > -1)
        {
            // An existing key keeps its position, because the pair is replaced at the same index
            // in both lists and they stay aligned.
            arrKey.remove(index);
            arrVal.remove(index);

            arrKey.add(index, key);
            arrVal.add(index, val);
        }
        else
        {
            // Values are not checked for duplicates, so several keys can hold the same value;
            // getKey and removeValue then act on the earliest of them.
            arrKey.add(key);
            arrVal.add(val);
        }
    }

    public V get(K key)
    {
        // Returns null both for a missing key and for a key mapped to null.
        V ret = null;
        for (int i=0; i<arrKey.size(); i++) {
            if (arrKey.get(i).equals(key)) {
                ret = arrVal.get(i);
                break;
            }
        }
        return ret;
    }

    public K getKey(V val)
    {
        K ret = null;
        for (int i=0; i<arrVal.size(); i++) {
            if (arrVal.get(i).equals(val)) {
                ret = arrKey.get(i);
                break;
            }
        }
        return ret;
    }

    public synchronized void remove(K key) {
        int index = -1;
        for (int i=0; i<arrKey.size(); i++) {
            if (arrKey.get(i).equals(key)) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            // Both lists lose the same index so that the remaining pairs stay aligned.
            arrKey.remove(index);
            arrVal.remove(index);
        }
    }

    public synchronized void removeValue(V val) {
        int index = -1;
        for (int i=0; i<arrVal.size(); i++) {
            if (arrVal.get(i).equals(val)) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            arrKey.remove(index);
            arrVal.remove(index);
        }
    }

    public int size() {
        return arrKey != null ? arrKey.size() : 0;
    }
}
