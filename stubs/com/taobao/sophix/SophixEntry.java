// Stand-in for the Sophix hot-fix SDK's SophixEntry annotation (com.taobao.sophix): names the real
// Application class behind a Sophix stub application.
package com.taobao.sophix;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SophixEntry {
    Class<?> value();
}
