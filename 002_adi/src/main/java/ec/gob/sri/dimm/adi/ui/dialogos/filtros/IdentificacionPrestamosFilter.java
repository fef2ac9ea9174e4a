/*
 * Filters Prestamos elements by whether getNumIdentificacion contains the literal search text,
 * using a quoted pattern wrapped in ".*" for String.matches.
 */
package ec.gob.sri.dimm.adi.ui.dialogos.filtros;

import ec.gob.sri.dimm.adi.modelo.obj.prestamo.Prestamos;

import java.util.regex.Pattern;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class IdentificacionPrestamosFilter extends ViewerFilter {

	private String searchString;

	public void setSearchText(final String textoBusqueda) {
		this.searchString = ".*" + Pattern.quote(textoBusqueda) + ".*";
	}

	@Override
	public boolean select(final Viewer viewer, final Object parentElement,
			final Object element) {
		if (this.searchString == null || this.searchString.length() == 0) {
			return true;
		}
		// Every element in the filtered viewer must be a Prestamos, or the cast throws
		// ClassCastException.
		final Prestamos PrestamosFilter = (Prestamos) element;
		if (PrestamosFilter.getNumIdentificacion().matches(this.searchString)) {
			return true;
		} else {
			return false;
		}
	}
}
