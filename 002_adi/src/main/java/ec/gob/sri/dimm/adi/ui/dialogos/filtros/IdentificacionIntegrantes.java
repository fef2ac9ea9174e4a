/*
 * Keeps in a viewer only the Prestamos elements whose getNumIdentificacion value contains the
 * search text taken literally.
 */
package ec.gob.sri.dimm.adi.ui.dialogos.filtros;

import ec.gob.sri.dimm.adi.modelo.obj.prestamo.Prestamos;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

import java.util.regex.Pattern;

public class IdentificacionIntegrantes extends ViewerFilter {

	private String searchString;

	public void setSearchText(final String textoBusqueda) {
		// Pattern.quote makes every character literal, so a search for "1.5" matches only a real
		// dot and not any character.
		this.searchString = ".*" + Pattern.quote(textoBusqueda) + ".*";
	}

	@Override
	public boolean select(final Viewer viewerIntegrantes, final Object parentElement,
			final Object element) {
		if (this.searchString == null || this.searchString.length() == 0) {
			return true;
		}
		final Prestamos integrantes = (Prestamos) element;
		if (integrantes.getNumIdentificacion().matches(this.searchString)) {
			return true;
		} else {
			return false;
		}
	}
}
