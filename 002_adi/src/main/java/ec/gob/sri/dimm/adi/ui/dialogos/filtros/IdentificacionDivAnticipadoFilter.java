/*
 * Keeps in a viewer only the DividendoAnticipado elements whose getNumIdentificacion value
 * contains the current search text, which setSearchText turns into a regular expression.
 */
package ec.gob.sri.dimm.adi.ui.dialogos.filtros;

import ec.gob.sri.dimm.adi.modelo.obj.anticipado.DividendoAnticipado;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class IdentificacionDivAnticipadoFilter extends ViewerFilter {

	private String searchString;

	public void setSearchText(final String textoBusqueda) {
		// The surrounding ".*" lets String.matches, which must match the whole string, act as a
		// substring test, so "179" matches "1791234567001".
		this.searchString = ".*" + textoBusqueda + ".*";
	}

	@Override
	public boolean select(final Viewer viewer, final Object parentElement,
			final Object element) {
		if (this.searchString == null || this.searchString.length() == 0) {
			return true;
		}
		final DividendoAnticipado dividendoAnticipado = (DividendoAnticipado) element;
		if (dividendoAnticipado.getNumIdentificacion().matches(
				this.searchString)) {
			return true;
		} else {
			return false;
		}
	}
}
