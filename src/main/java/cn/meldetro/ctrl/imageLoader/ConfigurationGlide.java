/*
 * Sets up the app-wide Glide instance as it is built. Glide's own view tag moves to a fixed id,
 * and the memory and disk caches are each capped at 100 MB. The disk cache goes to
 * external-preferred storage when Api.checkSDCard() is true and to the internal cache otherwise.
 * Scanning the manifest for modules is turned off.
 */
package cn.meldetro.ctrl.imageLoader;

import android.content.Context;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * 类描述：通过注解AppGlideModule进行使用;
 * 1：GlideModule ---> AppGlideModule; 扩展Glide的配置
 * 2：在需要进行配置的类中加入注解 "@GlideModule"
 * 3: 重建一下工程就能生成，GlideApp类
 */
@GlideModule
public class ConfigurationGlide extends AppGlideModule{
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
      //解决在使用View的 setTag()，getTag()时必须用到View.setTag(int key, final Object tag)
        ViewTarget.setTagId(R.id.glide_tag_id);

        //针对内存缓存大小单独设置MemorySize
        int memoryCacheSizeBytes = 1024 * 1024 * 100; // 100mb;
        // 1024 * 1024 * 100 = 104,857,600 bytes. Past that total, the least recently used decoded
        // images are evicted.
        builder.setMemoryCache(new LruResourceCache(memoryCacheSizeBytes));

        //针对硬盘缓存大小单独设置DiskCache先在SDCard中或者外存存储
        int diskCacheSizeBytes = 1024 * 1024 * 100; // 100mb;
        // Both branches use the same folder name "glide" and the same size cap; only the storage
        // root differs.
        if(Api.checkSDCard()){
            builder.setDiskCache( new ExternalPreferredCacheDiskCacheFactory(context, "glide",
                    diskCacheSizeBytes));
        }else{
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "glide",
                    diskCacheSizeBytes));
        }
    }

    //此处没有使用AndroidManifest里面定义的，默认为false
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
