// Part of the Google Places 3 stand-in (see Places): the small list of cities and addresses it
// ships with, in the three countries the app offers, and the search over it. A place matches
// when every word of the query begins a word of its name or location (case ignored); at most
// five come back, in list order.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.TypeFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class PlacesDirectory {
    private static final int MAX_PREDICTIONS = 5;

    /** country code, kind (C city, A address), name, location, other spelling */
    private static final String[][] PLACES = {
            {"gb", "C", "London", "UK", ""},
            {"gb", "C", "Manchester", "UK", ""},
            {"gb", "C", "Birmingham", "UK", ""},
            {"gb", "C", "Liverpool", "UK", ""},
            {"gb", "C", "Leeds", "UK", ""},
            {"gb", "C", "Glasgow", "UK", ""},
            {"gb", "C", "Edinburgh", "UK", ""},
            {"gb", "C", "Bristol", "UK", ""},
            {"gb", "A", "Oxford Street 120", "London, UK", ""},
            {"gb", "A", "Baker Street 221", "London, UK", ""},
            {"gb", "A", "King's Road 45", "London, UK", ""},
            {"gb", "A", "Deansgate 80", "Manchester, UK", ""},
            {"gb", "A", "New Street 12", "Birmingham, UK", ""},
            {"by", "C", "Minsk", "Belarus", "Минск"},
            {"by", "C", "Brest", "Belarus", "Брест"},
            {"by", "C", "Grodno", "Belarus", "Гродно"},
            {"by", "C", "Gomel", "Belarus", "Гомель"},
            {"by", "C", "Vitebsk", "Belarus", "Витебск"},
            {"by", "C", "Mogilev", "Belarus", "Могилев"},
            {"by", "A", "Lenina Street 5", "Minsk, Belarus", "улица Ленина"},
            {"by", "A", "Nezavisimosti Avenue 40", "Minsk, Belarus", "проспект Независимости"},
            {"by", "A", "Pobediteley Avenue 9", "Minsk, Belarus", "проспект Победителей"},
            {"by", "A", "Sovetskaya Street 15", "Brest, Belarus", "Советская улица"},
            {"ru", "C", "Moscow", "Russia", "Москва"},
            {"ru", "C", "Saint Petersburg", "Russia", "Санкт-Петербург"},
            {"ru", "C", "Kazan", "Russia", "Казань"},
            {"ru", "C", "Novosibirsk", "Russia", "Новосибирск"},
            {"ru", "C", "Yekaterinburg", "Russia", "Екатеринбург"},
            {"ru", "A", "Tverskaya Street 7", "Moscow, Russia", "Тверская улица"},
            {"ru", "A", "Arbat Street 10", "Moscow, Russia", "улица Арбат"},
            {"ru", "A", "Nevsky Prospect 28", "Saint Petersburg, Russia", "Невский проспект"},
    };

    private PlacesDirectory() {
    }

    static List<AutocompletePrediction> find(String query, String country, TypeFilter typeFilter) {
        List<AutocompletePrediction> found = new ArrayList<>();
        String[] words = query == null ? new String[0] : query.trim().toLowerCase(Locale.ROOT).split("[\\s,]+");
        // A null or blank query gives an empty list: trimming "  " leaves "", which splits into
        // one empty word.
        if (words.length == 0 || words[0].isEmpty()) {
            return found;
        }
        for (String[] place : PLACES) {
            // An empty country counts as no filter, like null; a code other than gb, by or ru
            // matches nothing.
            if (country != null && !country.isEmpty() && !place[0].equalsIgnoreCase(country)) continue;
            if (typeFilter == TypeFilter.CITIES && !place[1].equals("C")) continue;
            if (typeFilter == TypeFilter.ADDRESS && !place[1].equals("A")) continue;
            // Name, location and other spelling are searched together, so "minsk len" finds Lenina
            // Street 5 through its location "Minsk, Belarus"; the other spelling never reaches the
            // prediction.
            if (matches(words, place[2] + " " + place[3] + " " + place[4])) {
                found.add(new AutocompletePrediction(place[2], place[3]));
                if (found.size() == MAX_PREDICTIONS) break;
            }
        }
        return found;
    }

    private static boolean matches(String[] words, String text) {
        String[] placeWords = text.toLowerCase(Locale.ROOT).split("[\\s,\\-]+");
        for (String word : words) {
            boolean any = false;
            for (String placeWord : placeWords) {
                if (placeWord.startsWith(word)) {
                    any = true;
                    break;
                }
            }
            if (!any) return false;
        }
        return true;
    }
}
