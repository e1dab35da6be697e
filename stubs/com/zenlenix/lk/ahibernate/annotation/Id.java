// Stand-in for the ahibernate ORM library, which no registry here serves: marks the primary key field of a model class.
package com.zenlenix.lk.ahibernate.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field also carries a {@link Column}. An int or long key becomes an autoincrement key.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
