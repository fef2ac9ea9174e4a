/* Stand-in for the EJB container's JNDI binding annotation (outside code: the served jboss-ejb3-ext-api 2.x no
 * longer has it and the 1.x jars' POMs do not resolve on Maven Central); written from its callers. */
package org.jboss.ejb3.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Nombre JNDI con el que el contenedor publica la vista local de un EJB.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LocalBinding {

	/**
	 * @return nombre JNDI de la vista local
	 */
	String jndiBinding();
}
