/*
 * Parses search responses that arrive either as one JSON error object or as newline-separated JSON
 * chunks. fromBody reads the whole body as UTF-8 text and first tries it as a single SearchResult,
 * returning it when it reports an error. Otherwise each line is parsed as a SearchStreamChunk.
 * STATS chunks set the total, and HITS chunks add their rows to the result. Request bodies use the
 * plain parent conversion.
 */
package jp.solveren.melrotia.api.search;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import jp.solveren.melrotia.model.api.search.response.SearchResult;
import jp.solveren.melrotia.model.api.search.response.SearchResultRow;
import jp.solveren.melrotia.model.api.search.response.SearchStreamChunk;

import org.apache.commons.io.IOUtils;

import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

import timber.log.Timber;

public class SearchApiResponseConverter extends GsonConverter {
    /**
     * Same Gson given to the parent; fromBody parses with it directly.
     */
    private Gson gson;

    public SearchApiResponseConverter(Gson gson) {
        super(gson);
        this.gson = gson;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        String raw;
        try {
            InputStream stream = body.in();
            raw = IOUtils.toString(stream, Charset.forName("UTF-8"));
            IOUtils.closeQuietly(stream);
        } catch (IOException e) {
            throw new ConversionException(e);
        }

        try {
            // A parse failure here is only logged, so streamed bodies fall through to the
            // line-by-line parse below.
            SearchResult single = gson.fromJson(raw, SearchResult.class);
            if (single.hasError())
                return single;
        } catch (Exception e) {
            Timber.w(e, null);
        }

        String[] stats = raw.split("\n");

        SearchResult result = new SearchResult();
        List<SearchResultRow> rows = new ArrayList<>();
        for (String s : stats) {
            SearchStreamChunk chunk = gson.fromJson(s, SearchStreamChunk.class);
            switch (chunk.getType()) {
                case STATS:
                    // Only the first value of a non-final STATS chunk supplies the total;
                    // end-of-stream chunks add nothing.
                    if (!chunk.isEndofstream()) {
                        SearchResultRow row = chunk.getValues().get(0);
                        if (row != null)
                            result.setTotal(row.getTotal());
                    }
                    break;
                case HITS:
                    if (!chunk.isEndofstream())
                        rows.addAll(chunk.getValues());
                    break;
            }
        }
        result.setRows(rows);

        return result;
    }

    @Override
    public TypedOutput toBody(Object object) {
        return super.toBody(object);
    }
}
