/*
 * Keeps in a viewer only the DividendoExterior elements whose getNumeroIdent value contains the
 * current search text, tested with String.matches against a pattern built by setSearchText.
 */
package ec.gob.sri.dimm.adi.ui.dialogos.filtros;

import ec.gob.sri.dimm.adi.modelo.obj.percibido.DividendoExterior;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class IdentificacionDivExteriorFilter extends ViewerFilter {

	private String searchString;

	public void setSearchText(final String textoBusqueda) {
		this.searchString = ".*" + textoBusqueda + ".*";
	}

	@Override
	public boolean select(final Viewer viewer, final Object parentElement,
			final Object element) {
		if (this.searchString == null || this.searchString.length() == 0) {
			return true;
		}
		// The cast assumes the viewer holds only DividendoExterior elements; any other element
		// type throws ClassCastException.
		final DividendoExterior DividendoExterior = (DividendoExterior) element;
		if (DividendoExterior.getNumeroIdent().matches(this.searchString)) {
			return true;
		} else {
			return false;
		}
	}
}
