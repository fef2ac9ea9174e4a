/*
 * Keeps in a viewer only the Accionista elements whose getNumeroIdRepresentante value contains the
 * last text given to setSearchText.
 */
package ec.gob.sri.dimm.adi.ui.dialogos.filtros;

import ec.gob.sri.dimm.adi.modelo.obj.asistente.Accionista;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class IdentificacionAccionista extends ViewerFilter {

	private String searchString;

	public void setSearchText(final String textoBusqueda) {
		searchString = ".*" + textoBusqueda + ".*";
	}

	@Override
	public boolean select(final Viewer viewer, final Object parentElement,
			final Object element) {
		// Before the first setSearchText call the field is null, so every element is shown.
		if (searchString == null || searchString.length() == 0) {
			return true;
		}
		final Accionista accionista = (Accionista) element;
		if (accionista.getNumeroIdRepresentante().matches(searchString)) {
			return true;
		} else {
			return false;
		}
	}
}
