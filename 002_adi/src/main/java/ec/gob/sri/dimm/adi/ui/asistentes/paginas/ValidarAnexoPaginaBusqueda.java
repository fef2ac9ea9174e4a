/*
 * Wizard page where the user picks an existing XML file to validate; the chosen file is exposed
 * through getArchivoXML. The path field is read-only, so the only way to set it is the Buscar
 * button, whose handler updates the shown path, the error message, archivoXML and the
 * page-complete state together.
 */
package ec.gob.sri.dimm.adi.ui.asistentes.paginas;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/** Pagina para seleccionar el archivo XML del anexo que se va a validar */
public class ValidarAnexoPaginaBusqueda extends PaginaAsistente {
    private Text txtRutaArchivo;
    /**
     * Null until a path that exists is picked, and reset to null when a picked path does not
     * exist.
     */
    private File archivoXML;

    public ValidarAnexoPaginaBusqueda() {
        super("ImportarAnexoPaginaBusqueda", "Anexo Dividendos", "Seleccione un archivo para validar.");
    }

    public File getArchivoXML() {
        return archivoXML;
    }

    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        setControl(container);
        container.setLayout(new GridLayout(2, false));

        Label lblNewLabel = new Label(container, SWT.WRAP);
        GridData gdlblNewLabel = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
        gdlblNewLabel.widthHint = 560;
        lblNewLabel.setLayoutData(gdlblNewLabel);
        lblNewLabel.setText("Este asistente permite verificar que un archivo XML correspondiente al anexo, generado por otro sistema informático diferente al DIMM, sea válido y cumpla las especificaciones definidas por el SRI.\r\n\r\nSi utiliza el DIMM para generar el archivo del anexo, no es necesario utilizar este asistente.");

        Label lblArchivoXmlDe = new Label(container, SWT.NONE);
        GridData gdlblArchivoXmlDe = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gdlblArchivoXmlDe.verticalIndent = 15;
        lblArchivoXmlDe.setLayoutData(gdlblArchivoXmlDe);
        lblArchivoXmlDe.setText("Archivo XML del Anexo:");
        
        // Empty label fills the second column so the text field and button start a new row.
        new Label(container, SWT.NONE);

        txtRutaArchivo = new Text(container, SWT.BORDER);
        txtRutaArchivo.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        // Not editable: the path can only come from the dialog.
        txtRutaArchivo.setEditable(false);
        txtRutaArchivo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        Button btnBuscar = new Button(container, SWT.NONE);
        btnBuscar.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                FileDialog dialogoBuscarXML = new FileDialog(getShell());

                dialogoBuscarXML.setText("Buscar Anexo Dividendos");
                dialogoBuscarXML.setFilterNames(new String[] { "Archivos XML" });
                // The *.xml filter narrows the dialog listing; the returned path is not checked
                // for the extension afterwards.
                dialogoBuscarXML.setFilterExtensions(new String[] { "*.xml" });

                // FileDialog.open returns null when cancelled; that case clears the text and marks
                // the page incomplete but leaves archivoXML and any error message as they were.
                String rutaArchivo = dialogoBuscarXML.open();
                if (StringUtil.isNullOrEmpty(rutaArchivo)) {
                    txtRutaArchivo.setText("");
                    setPageComplete(false);
                    return;
                }
                File archivoSeleccionado = new File(rutaArchivo);
                txtRutaArchivo.setText(rutaArchivo);
                // The path is shown even when the file is missing, so the user sees what was
                // rejected, and the page stays incomplete until an existing file is chosen.
                if (archivoSeleccionado.exists() == false) {
                    setErrorMessage("El archivo especificado no existe.");
                    archivoXML = null;
                    setPageComplete(false);
                } else {
                    // Clearing the message removes an earlier "does not exist" error once a valid
                    // file is picked.
                    setErrorMessage(null);
                    archivoXML = archivoSeleccionado;
                    setPageComplete(true);
                }
            }
        });

        btnBuscar.setText("Buscar...");
    }
}
