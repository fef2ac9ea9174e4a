/* Stand-in for the UI designer's ResourceManager (outside code, not available); written from its callers. */
package org.eclipse.wb.swt;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

/**
 * Entrega imagenes que estan dentro de un bundle, creando cada una una sola
 * vez.
 */
public class ResourceManager extends SWTResourceManager {

	private static final Map<String, Image> IMAGENES = new HashMap<String, Image>();

	/**
	 * @param symbolicName nombre simbolico del bundle que contiene la imagen
	 * @param path ruta de la imagen dentro del bundle
	 * @return la imagen, o null si no se ejecuta en OSGi o el bundle no la tiene
	 */
	public static Image getPluginImage(final String symbolicName, final String path) {
		String clave = symbolicName + ':' + path;
		Image imagen = IMAGENES.get(clave);
		if (imagen != null && !imagen.isDisposed()) {
			return imagen;
		}
		if (!Platform.isRunning()) {
			return null;
		}
		Bundle bundle = Platform.getBundle(symbolicName);
		URL url = bundle == null ? null : FileLocator.find(bundle, new Path(path), null);
		if (url == null) {
			return null;
		}
		imagen = ImageDescriptor.createFromURL(url).createImage(false);
		if (imagen != null) {
			IMAGENES.put(clave, imagen);
		}
		return imagen;
	}
}
