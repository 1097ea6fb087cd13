package com.obtavio.misc;

import java.util.ArrayList;
import java.util.List;

/**
 * The path of a node from the document root as steps of (name, index). The name is the element
 * name with its namespace prefix, or a node type string such as "#TEXT" for other content; the
 * index counts, from 0, the preceding siblings with the same name.
 *
 * As text a path reads like "root/item[2]/name[1]", with indices counted from 1 and the root
 * without index; {@link #persist()} writes it and the String constructor reads it back.
 */
public class PathSteps {

    /**
     * Parallel lists that always keep the same size; addStep and pop change both.
     */
    private final List<String> names = new ArrayList<>();
    private final List<Integer> indices = new ArrayList<>();

    public PathSteps() {
    }

    public PathSteps(PathSteps other) {
        names.addAll(other.names);
        indices.addAll(other.indices);
    }

    /**
     * Reads a path as written by {@link #persist()}. A leading "/" is allowed, and a step without
     * "[n]" has index 0.
     */
    public PathSteps(String path) {
        // A leading "/" or a doubled "//" gives empty steps, which are skipped.
        for (String step : path.split("/")) {
            if (step.isEmpty()) {
                continue;
            }
            int bracket = step.indexOf('[');
            // "item[2]" reads as ("item", 1). A step starting with "[" keeps its whole text as
            // name; a non-number between brackets throws NumberFormatException.
            if (bracket > 0 && step.endsWith("]")) {
                addStep(step.substring(0, bracket), Integer.parseInt(step.substring(bracket + 1, step.length() - 1).trim()) - 1);
            } else {
                // A root written without index reads back as index 0.
                addStep(step, 0);
            }
        }
    }

    public void addStep(String name, int index) {
        names.add(name);
        indices.add(index);
    }

    public int size() {
        return names.size();
    }

    public Pair<String, Integer> get(int index) {
        return new Pair<>(names.get(index), indices.get(index));
    }

    /** Removes and returns the last step. */
    public Pair<String, Integer> pop() {
        int last = names.size() - 1;
        // An empty path throws IndexOutOfBoundsException.
        return new Pair<>(names.remove(last), indices.remove(last));
    }

    /** True if both paths have the same names, whatever their indices. */
    public boolean equalsIgnoreIndices(PathSteps other) {
        // Paths of different length are never equal here.
        return other != null && names.equals(other.names);
    }

    /** The path as text, to be stored and read back by the String constructor. */
    public String persist() {
        return getPathStringWithIndicesFull();
    }

    /** The path with an index only on steps that are not the first of their name, e.g. "root/item[2]/name". */
    public String getPathStringWithIndices() {
        return getPathString(false);
    }

    /** The path with an index on every step below the root, e.g. "root/item[2]/name[1]". */
    public String getPathStringWithIndicesFull() {
        return getPathString(true);
    }

    private String getPathString(boolean full) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                sb.append('/');
            }
            sb.append(names.get(i));
            int index = indices.get(i);
            // Steps ("root",0), ("item",1), ("name",0) give "root/item[2]/name[1]" in full form
            // and "root/item[2]/name" otherwise. A root with index above 0 still gets its index.
            if ((full && i > 0) || index > 0) {
                sb.append('[').append(index + 1).append(']');
            }
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PathSteps)) {
            return false;
        }
        PathSteps steps = (PathSteps) other;
        return names.equals(steps.names) && indices.equals(steps.indices);
    }

    @Override
    public int hashCode() {
        // Combines the same two lists as equals, so equal paths hash alike.
        return names.hashCode() * 31 + indices.hashCode();
    }
}
