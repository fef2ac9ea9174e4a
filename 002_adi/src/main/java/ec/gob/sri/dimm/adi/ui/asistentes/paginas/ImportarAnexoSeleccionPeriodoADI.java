/*
 * Wizard page with one radio button for choosing the current XML file as the data source;
 * selecting it records the choice in tipo and marks the page complete. The esImportacion flag
 * comes from the constructor or the setter, and createControl reads it to decide whether that
 * radio button is shown.
 */
package ec.gob.sri.dimm.adi.ui.asistentes.paginas;

import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/** Pagina que muestra las distintas opciones de origen de los datos para importar el anexo */

public class ImportarAnexoSeleccionPeriodoADI extends PaginaAsistente {

    public enum TipoSeleccionado {
        ARCHIVO_ACTUAL,
        ARCHIVO_ACTUAL1
    }
    /**
     * Null until the radio button is selected, so getTipo returns null before any selection.
     */
    private TipoSeleccionado tipo;

    private boolean esImportacion;

    public boolean isEsImportacion() {
        return esImportacion;
    }

    public void setEsImportacion(boolean esImportacion) {
        this.esImportacion = esImportacion;
    }

    public TipoSeleccionado getTipo() {
        return tipo;
    }

    public ImportarAnexoSeleccionPeriodoADI(boolean esImportacion) {
        super("NuevoAnexoVersionBase", "Anexo Dividendos", "Seleccione una opción para continuar.");
        this.esImportacion = esImportacion;
    }

    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout());
        setControl(container);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(container, "ec.gov.sri.dimm.afi.ayuda.importarAFI");

        Button rbtActual = new Button(container, SWT.RADIO);
        rbtActual.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                tipo = TipoSeleccionado.ARCHIVO_ACTUAL;
                setPageComplete(true);
            }
        });
        rbtActual.setText("*.XML (Archivo tipo xml Actual)");
        // The flag is read only here, so changing esImportacion after createControl does not show
        // or hide the button.
        rbtActual.setVisible(esImportacion);
    }
}
