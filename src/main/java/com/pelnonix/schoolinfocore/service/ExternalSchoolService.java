/*
 * Loads a set of schools from a bundled CSV asset and caches it. prepare runs in the background
 * only to warm the cache through getExternalSchools, which reads the asset on the first call and
 * keeps the result. readSchools opens the asset, parse turns its lines into ExternalSchool
 * objects, and splitCsvLine splits each line on commas while honoring quotes. Because the getter
 * is synchronized, a caller that arrives while prepare is still reading waits instead of reading a
 * second time.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.model.local.ExternalSchool;
import com.pelnonix.schoolinfocore.model.local.ExternalSchoolCollection;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * The schools that are not on the platform yet (so the user can invite them), read once from the bundled
 * CSV asset {@value #ASSET_NAME} with the columns NAME, CITY and STATE (found by the header row).
 */
@EBean(scope = EBean.Scope.Singleton)
public class ExternalSchoolService {

    static final String ASSET_NAME = "external_schools.csv";

    @RootContext
    protected Context context;

    /**
     * Stays null until the first read. A failed read also leaves it null, so a later call tries
     * again.
     */
    private ExternalSchoolCollection externalSchools;

    /** Reads the schools in the background, so that they are ready when the list opens. */
    @Background
    public void prepare() {
        getExternalSchools();
    }

    /** The schools, or null when the list cannot be read. */
    public synchronized ExternalSchoolCollection getExternalSchools() {
        if (externalSchools == null) {
            externalSchools = readSchools();
        }
        return externalSchools;
    }

    private ExternalSchoolCollection readSchools() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(ASSET_NAME), StandardCharsets.UTF_8))) {
            ExternalSchoolCollection collection = new ExternalSchoolCollection();
            collection.setSchools(parse(reader));
            return collection;
        } catch (Exception e) {
            // Any failure to open or parse yields null instead of an exception.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A TreeSet is used, so order and the removal of duplicates follow ExternalSchool's natural
     * ordering.
     */
    static TreeSet<ExternalSchool> parse(BufferedReader reader) throws java.io.IOException {
        TreeSet<ExternalSchool> schools = new TreeSet<>();
        // These default positions apply when the first line is not a header.
        int nameColumn = 0;
        int cityColumn = 1;
        int stateColumn = 2;
        boolean first = true;
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.trim().isEmpty()) continue;
            List<String> fields = splitCsvLine(line);
            // The first non-blank line counts as a header only if one of its trimmed, upper-cased
            // fields is NAME. Otherwise it falls through and is read as data with the default
            // columns.
            if (first) {
                first = false;
                List<String> header = new ArrayList<>();
                for (String field : fields) header.add(field.trim().toUpperCase(Locale.US));
                if (header.contains("NAME")) {
                    nameColumn = header.indexOf("NAME");
                    // If the header lacks CITY or STATE, indexOf returns -1 and field yields null
                    // for that column.
                    cityColumn = header.indexOf("CITY");
                    stateColumn = header.indexOf("STATE");
                    continue;
                }
            }
            String name = field(fields, nameColumn);
            // Rows with a missing or empty name are skipped.
            if (name == null || name.isEmpty()) continue;
            ExternalSchool school = new ExternalSchool();
            school.setName(name);
            school.setCity(field(fields, cityColumn));
            school.setState(field(fields, stateColumn));
            schools.add(school);
        }
        return schools;
    }

    private static String field(List<String> fields, int index) {
        return index >= 0 && index < fields.size() ? fields.get(index).trim() : null;
    }

    /**
     * Example: a,"b, c","say ""hi""" gives three fields: a, then b, c with its comma kept, then
     * say "hi". A doubled quote inside quotes becomes one literal quote. The enclosing quotes are
     * dropped and whitespace is not trimmed here.
     */
    static List<String> splitCsvLine(String line) {
        List<String> fields = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    current.append('"');
                    i++;
                } else {
                    quoted = !quoted;
                }
            } else if (c == ',' && !quoted) {
                fields.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        fields.add(current.toString());
        return fields;
    }
}
