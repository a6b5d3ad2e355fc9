/*
 * Declares a single method that returns a bundle name as a String.
 */
package de.zalrono.libs.igelrest.http;

public interface IUmsHttpsBundleNameProvider {

    String getUmsHttpsBundleName();

}
