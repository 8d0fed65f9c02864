package stubserver;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's servers (stubs/): the rankings of the stand-in server: the videos of a ranking setting's genre
 * ("all": every genre) and tag, registered within its term (hour, 24h, week, month, total) before the data set's asOf,
 * most viewed first.
 */
final class Ranking {
    private Ranking() {
    }

    @SuppressWarnings("unchecked")
    static List<Data.Video> rank(Data data, Map<String, Object> setting) {
        String genre = (String) ((Map<String, Object>) setting.get("genre")).get("key");
        String tag = (String) setting.get("tag");
        Duration term = term((String) setting.get("term"));
        OffsetDateTime from = term == null ? null : data.asOf.minus(term);
        List<Data.Video> out = new ArrayList<>();
        for (Data.Video v : data.videos.values()) {
            if (!"all".equals(genre) && !genre.equals(v.genre)) continue;
            if (tag != null && !v.tags.contains(tag)) continue;
            if (v.registeredAt.isAfter(data.asOf) || from != null && !v.registeredAt.isAfter(from)) continue;
            out.add(v);
        }
        out.sort(Comparator.comparingLong((Data.Video v) -> -v.view).thenComparing(v -> v.id));
        return out;
    }

    static Duration term(String code) {
        switch (code) {
            case "hour": return Duration.ofHours(1);
            case "24h": return Duration.ofHours(24);
            case "week": return Duration.ofDays(7);
            case "month": return Duration.ofDays(30);
            default: return null;
        }
    }
}
