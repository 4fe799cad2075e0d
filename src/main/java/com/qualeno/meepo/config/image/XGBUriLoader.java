/*
 * Glide ModelLoader that turns file, android.resource and content Uris into data fetchers, with
 * one nested factory per data type: InputStream, AssetFileDescriptor and ParcelFileDescriptor.
 * Each factory builds an XGBUriLoader that keeps the factory as its LocalUriFetcherFactory. The
 * loader's buildLoadData then hands fetcher creation back to that factory. Only the stream factory
 * uses the custom XGBLocalUriFetcher; the other two use Glide's stock fetchers. The handles method
 * decides which Uris reach the loader at all.
 */
package com.qualeno.meepo.config.image;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class XGBUriLoader<Data> implements ModelLoader<Uri, Data> {
    /**
     * The scheme check in handles is an exact, case-sensitive lookup in this set. A Uri with no
     * scheme yields null and is rejected.
     */
    private static final Set<String> ALLOWED_SCHEMES = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList(ContentResolver.SCHEME_FILE, ContentResolver.SCHEME_ANDROID_RESOURCE,
                    ContentResolver.SCHEME_CONTENT)));
    private final LocalUriFetcherFactory<Data> fetcherFactory;

    public XGBUriLoader(LocalUriFetcherFactory<Data> factory) {
        this.fetcherFactory = factory;
    }

    /**
     * Width, height and options are ignored. The source key wraps the Uri alone in an ObjectKey,
     * so requests for equal Uris share a key at any size.
     */
    @Override
    public LoadData<Data> buildLoadData(@NonNull Uri model, int width, final int height,
                                        @NonNull Options options) {
        return new LoadData<>(new ObjectKey(model), fetcherFactory.buildFetcher(model));
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        return ALLOWED_SCHEMES.contains(model.getScheme());
    }



    /**
     * Factory for loading {@link InputStream}s from {@link Uri}s.
     */
    public static class StreamFactory
            implements ModelLoaderFactory<Uri, InputStream>, LocalUriFetcherFactory<InputStream> {
        private final ContentResolver resolver;

        public StreamFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        /**
         * Each call creates a new fetcher bound to one Uri, so fetchers are not shared between
         * loads.
         */
        @Override
        public DataFetcher<InputStream> buildFetcher(Uri uri) {
            return new XGBLocalUriFetcher(resolver, uri);
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The loader holds this factory, so every fetcher it builds uses this factory's
            // resolver.
            return new XGBUriLoader<InputStream>(this);
        }


        @Override
        public void teardown() {
            // Do nothing.
        }
    }


    /**
     * Factory for loading {@link AssetFileDescriptor}s from {@link Uri}s.
     */
    public static final class AssetFileDescriptorFactory
            implements ModelLoaderFactory<Uri, AssetFileDescriptor>,
            LocalUriFetcherFactory<AssetFileDescriptor> {
        private final ContentResolver resolver;

        public AssetFileDescriptorFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            return new XGBUriLoader<>(this);
        }


        @Override
        public void teardown() {
            // Do nothing.
        }

        @Override
        public DataFetcher<AssetFileDescriptor> buildFetcher(Uri uri) {
            // Uses Glide's own AssetFileDescriptor fetcher, so the null-stream handling of
            // XGBLocalUriFetcher does not apply here.
            return new AssetFileDescriptorLocalUriFetcher(resolver, uri);
        }
    }
    /**
     * Link between a loader and the factory that built it: XGBUriLoader calls buildFetcher once
     * per buildLoadData and passes the model Uri unchanged.
     */
    public interface LocalUriFetcherFactory<Data> {
        DataFetcher<Data> buildFetcher(Uri uri);
    }
   /**
    * Follows the same pattern as the other two factories, yielding ParcelFileDescriptor data
    * through Glide's FileDescriptorLocalUriFetcher. It holds only the resolver, so teardown has
    * nothing to release.
    */
   public static class FileDescriptorFactory implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, LocalUriFetcherFactory<ParcelFileDescriptor> {
       private final ContentResolver resolver;

       public FileDescriptorFactory(ContentResolver resolver) {
           this.resolver = resolver;
       }

       @Override
       public DataFetcher<ParcelFileDescriptor> buildFetcher(Uri uri) {
           return new FileDescriptorLocalUriFetcher(resolver, uri);
       }

       @NonNull
       @Override
       public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
           return new XGBUriLoader<>(this);
       }

       @Override
       public void teardown() {
       }
   }
}
