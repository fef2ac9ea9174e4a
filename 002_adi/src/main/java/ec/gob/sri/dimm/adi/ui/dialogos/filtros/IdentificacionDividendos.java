/*
 * Filters Dividendo elements by whether getNumIdentif contains the search text, using a ".*text.*"
 * regular expression with String.matches.
 */
package ec.gob.sri.dimm.adi.ui.dialogos.filtros;

import ec.gob.sri.dimm.adi.modelo.obj.dividendo.Dividendo;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Clase que contiene la logica del filtro de busqueda por numero de
 * identificacion.
 */
public class IdentificacionDividendos extends ViewerFilter {

	private String searchString;

	public void setSearchText(final String textoBusqueda) {
		this.searchString = ".*" + textoBusqueda + ".*";
	}

	@Override
	public boolean select(final Viewer viewer, final Object parentElement,
			final Object element) {
		// Only null reaches this branch in practice; once setSearchText has run, the pattern is at
		// least ".*.*", which matches any single-line identifier.
		if (searchString == null || searchString.length() == 0) {
			return true;
		}
		final Dividendo dividendo = (Dividendo) element;
		if (dividendo.getNumIdentif().matches(searchString)) {
			return true;
		} else {
			return false;
		}
	}
}
