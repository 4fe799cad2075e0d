/*
 * Glide fetcher that opens a local Uri as an InputStream through a ContentResolver. Glide's
 * LocalUriFetcher calls loadResource to get the data and close to release it. Here loadResource
 * goes through loadStream and openStream, and close goes through closeStream. A null stream from
 * the resolver becomes a FileNotFoundException, so a missing stream surfaces as a load failure.
 */
package com.qualeno.meepo.config.image;

import android.content.ContentResolver;
import android.content.UriMatcher;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.LocalUriFetcher;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class XGBLocalUriFetcher extends LocalUriFetcher {
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int MATCH_CODE_1 = 1;
    private static final int MATCH_CODE_2 = 2;
    private static final int MATCH_CODE_3 = 3;
    private static final int MATCH_CODE_4 = 4;
    private static final int MATCH_CODE_5 = 5;

    @Override
    protected void close(Object data) throws IOException {
        closeStream((InputStream) data);
    }

    @Override
    protected Object loadResource(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
        return loadStream(uri, contentResolver);
    }

    public XGBLocalUriFetcher(ContentResolver contentResolver, Uri uri) {
        super(contentResolver, uri);
    }

    protected InputStream loadStream(Uri uri, ContentResolver contentResolver)
            throws FileNotFoundException {
        InputStream inputStream = openStream(uri, contentResolver);
        // ContentResolver.openInputStream may return null, for example when the provider has
        // crashed. That case is reported as FileNotFoundException, the only checked exception
        // loadResource declares.
        if (inputStream == null) {
            throw new FileNotFoundException("InputStream is null for " + uri);
        }
        return inputStream;
    }

    private InputStream openStream(Uri uri, ContentResolver contentResolver)
            throws FileNotFoundException {
        return contentResolver.openInputStream(uri);
    }


    /**
     * Receives the object loadResource returned, so the cast in close holds only while loadStream
     * is the source of the data.
     */
    protected void closeStream(InputStream data) throws IOException {
        data.close();
    }

    /**
     * Glide picks decoders for this fetcher's output by this class, so it must match the
     * InputStream type that loadResource returns.
     */
    @Override
    @NonNull
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }
}
